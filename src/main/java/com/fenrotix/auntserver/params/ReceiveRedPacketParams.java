/*
 * Carries a red packet id, a user id and a user type, with BaseParam's access fields.
 */
package com.fenrotix.auntserver.params;

public class ReceiveRedPacketParams extends BaseParam {
    private String packetid;//	String	红包id
    private String userid;//	String	用户id
    /**
     * Here "2" marks an aunt, while MessageListParams uses "0" for aunt, so user-type codes differ
     * between classes.
     */
    private String userType;//	String	1：用户 2:阿姨
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
