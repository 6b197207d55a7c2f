/*
 * Marker object with no fields, so the type of the instance is the whole message.
 */
package com.fenrotix.auntserver.Event;

public class RefreshInfoMessage {
    public RefreshInfoMessage() {
    }

}
