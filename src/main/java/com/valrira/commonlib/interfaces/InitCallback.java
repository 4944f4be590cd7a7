/*
 * Reports the outcome of an init step as a single int status code.
 */
package com.valrira.commonlib.interfaces;

public interface InitCallback {
    void result(int status); //1 成功, 2 失败
}
