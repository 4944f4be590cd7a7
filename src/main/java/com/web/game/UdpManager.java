/*
 * Process-wide cache of UDP sockets keyed by "address:port". getSocket creates and starts a socket
 * only for a new key and otherwise returns the cached one. closeSocket stops the socket and drops
 * the key, so a later getSocket starts a fresh one.
 */
package com.web.game;

import com.valrira.commonlib.interfaces.UdpListener;
import com.valrira.commonlib.utils.UDPSocket;

import java.util.HashMap;

public class UdpManager {
    public static UdpManager instance = new UdpManager();

    private HashMap<String, UDPSocket> hash;

    public static UdpManager getInstance() {
        return instance;
    }

    private UdpManager() {
        hash = new HashMap<>();
    }

    /**
     * On a cache hit the listener argument is ignored, and the socket keeps the listener it was
     * created with.
     */
    public UDPSocket getSocket(String address, int port, UdpListener listener) {
        String key = address + ":" + port;
        UDPSocket us = hash.get(key);
        if( us == null) {
            us = new UDPSocket(address, port, listener);
            us.startUDPSocket();
            hash.put(key, us);
        }

        return us;
    }

    public void closeSocket(String address, int port) {
        String key = address + ":" + port;
        UDPSocket us = hash.get(key);
        if( us != null) {
            us.stopUDPSocket();
            hash.remove(key);
        }
    }
}
