/*
 * Declares a single callback that receives one String value when invoked.
 */
package com.fenrotix.auntserver.view.comInterface;

public interface ComTapOkListenr {
    void singeleTabOk(String gender);
}
