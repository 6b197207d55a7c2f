/*
 * Response model for the message category list: one row per category, with its last message, time
 * and read state. Every field has only a getter except select, which the device sets to mark rows.
 */
package com.fenrotix.auntserver.view.message;

import java.util.List;

/**
 * user/messageList: one row per message category.
 */
public class MessageListData {
    private List<MessagelistBean> messagelist;

    public List<MessagelistBean> getMessagelist() {
        return messagelist;
    }

    /**
     * id identifies the category row. type and read_state stay raw ints, with their meanings given
     * beside them.
     */
    public static class MessagelistBean {
        private int id;
        private int type; // 1 系统消息 2 广告 3 官方通知 4 活动通知
        private String title;
        private String lastmessage;
        private String timestr;
        private int read_state; // 0 未读 1 已读
        private boolean select; // local: chosen in edit mode

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getLastmessage() {
            return lastmessage;
        }

        public String getTimestr() {
            return timestr;
        }

        public int getRead_state() {
            return read_state;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * The only setter in the model. It changes the row in place, so any list holding this
         * object shows the new selection.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
