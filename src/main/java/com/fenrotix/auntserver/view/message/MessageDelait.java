/*
 * Response model for one page of a category's messages. havemore is the server's raw int for
 * whether another page follows, and messagelist holds that page's rows. Every field has only a
 * getter, so nothing here changes them after parsing.
 */
package com.fenrotix.auntserver.view.message;

import java.util.List;

/**
 * user/messageDetail: one page of the messages of a category.
 */
public class MessageDelait {
    private int havemore;
    private List<MessagelistBean> messagelist;

    public int getHavemore() {
        return havemore;
    }

    public List<MessagelistBean> getMessagelist() {
        return messagelist;
    }

    /**
     * One message row. link_title, link_type and link_content belong together: the type decides
     * how the content is used, and the title labels it.
     */
    public static class MessagelistBean {
        private int id;
        private String title;
        private String detail;
        private String timestr;
        private String link_title;
        private int link_type; // what the link opens, see MessageDetail
        private String link_content;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getTimestr() {
            return timestr;
        }

        public String getLink_title() {
            return link_title;
        }

        public int getLink_type() {
            return link_type;
        }

        public String getLink_content() {
            return link_content;
        }
    }
}
