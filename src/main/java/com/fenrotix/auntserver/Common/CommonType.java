/*
 * Enumerates three click actions, each pairing an int server state (0 stop, 1 start, 2 resume)
 * with a description string read from Constants.
 */
package com.fenrotix.auntserver.Common;

public enum CommonType {
    CLICK_STOP(0, Constants.CLICK_STOP),
    CLICK_START(1, Constants.CLICK_START),
    CLICK_RESUME(2, Constants.CLICK_RESUME);
    private int server_state;
    private String desc;

    private CommonType(int server_state, String desc) {
        this.server_state = server_state;
        this.desc = desc;
    }

    public int getServer_state() {
        return server_state;
    }

    /**
     * Enum constants are shared single instances, so this setter changes the value everywhere.
     */
    public void setServer_state(int server_state) {
        this.server_state = server_state;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
