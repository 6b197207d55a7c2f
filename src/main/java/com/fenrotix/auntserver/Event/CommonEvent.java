package com.fenrotix.auntserver.Event;

/**
 * A plain EventBus event told apart by its type (1: the order list was refreshed).
 */
public class CommonEvent {

    private int type;

    public CommonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
