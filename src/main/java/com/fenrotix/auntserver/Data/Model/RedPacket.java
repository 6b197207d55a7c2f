/*
 * Holds a packet id and a double count, read and written through plain accessors with no checks.
 */
package com.fenrotix.auntserver.Data.Model;

public class RedPacket {
    private int dataid;//红包id
    private double count;

    /**
     * The accessors are named packetid while the field is dataid, so under JavaBeans naming the
     * property is packetid.
     */
    public int getPacketid() {
        return dataid;
    }

    public void setPacketid(int dataid) {
        this.dataid = dataid;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }
}
