/*
 * Invitation response holding the invite code, a picture URL and two counts, all kept as strings
 * next to the BaseResult status fields.
 */
package com.fenrotix.auntserver.Result;

public class InviteListResult extends BaseResult {

    /**
     * The counts are Strings, not numbers, so callers must parse them before doing arithmetic and
     * must handle null or non-numeric text.
     */
    private String invitationAuntCount;//推荐月嫂数量
    private String invitationAuntGoCount;//推荐月嫂出单数量
    private String invitation_code;//邀请码
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getInvitationAuntGoCount() {
        return invitationAuntGoCount;
    }

    public void setInvitationAuntGoCount(String invitationAuntGoCount) {
        this.invitationAuntGoCount = invitationAuntGoCount;
    }

    public String getInvitationAuntCount() {
        return invitationAuntCount;
    }

    public void setInvitationAuntCount(String invitationAuntCount) {
        this.invitationAuntCount = invitationAuntCount;
    }
}
