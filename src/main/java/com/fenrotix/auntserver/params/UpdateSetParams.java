/*
 * Holds text_size, user_type, userid and voice_state strings; text_size and voice_state stay text
 * here, so a level such as "2" is stored unparsed.
 */
package com.fenrotix.auntserver.params;

public class UpdateSetParams extends BaseParam {
    private String text_size;
    private String user_type;
    private String userid;
    private String voice_state;

    public void setText_size(String text_size) {
        this.text_size = text_size;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVoice_state(String voice_state) {
        this.voice_state = voice_state;
    }
}
