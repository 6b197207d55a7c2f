/*
 * Declares a single callback that hands implementers one price String.
 */
package com.fenrotix.auntserver.view.comInterface;

public interface CommonInterListener {
    void putMoney(String price);
}
