/*
 * Read-only day entry. state is an int code, while the day, start, end, duration and income all
 * come as text, so income needs parsing before any sum.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A day of service; state 0 not served, 1 serving, 2 served.
 */
public class WorkRecord {
    private int state;
    private String day_time;
    private String server_start_time;
    private String server_end_time;
    private String server_time;
    private String income;

    public int getState() {
        return state;
    }

    public String getDay_time() {
        return day_time;
    }

    public String getServer_start_time() {
        return server_start_time;
    }

    public String getServer_end_time() {
        return server_end_time;
    }

    public String getServer_time() {
        return server_time;
    }

    public String getIncome() {
        return income;
    }
}
