/*
 * Holds a RedPacket list in packList, even though its accessors are named getPointList and
 * setPointList.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.RedPacket;

import java.util.List;

public class RedPacketListResult extends BaseResult {

    private List<RedPacket> packList;

    public List<RedPacket> getPointList() {
        return packList;
    }

    public void setPointList(List<RedPacket> packList) {
        this.packList = packList;
    }
}
