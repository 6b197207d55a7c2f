/*
 * Holds avatarurl, nickname, openid, thirdtype and unionid strings; openid and unionid are
 * separate fields, so one may be set while the other stays null, and no value is checked.
 */
package com.fenrotix.auntserver.params;

public class ThirdLoginParams extends BaseParam {
    private String avatarurl;
    private String nickname;
    private String openid;
    private String thirdtype;
    private String unionid;

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setThirdtype(String thirdtype) {
        this.thirdtype = thirdtype;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
