/*
 * Reports UDP traffic as hex strings, plus errors and stops, per ip and port.
 */
package com.valrira.commonlib.interfaces;

public interface UdpListener {
    void recevieMsg(String hexString, String ip, Integer port);
    void udpError(String errorMessage, String ip, Integer port);
    void udpStop(String ip, Integer port);
}
