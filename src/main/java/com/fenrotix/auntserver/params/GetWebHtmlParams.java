/*
 * Holds a relation_id and a type, both Strings stored exactly as set; unset ones stay null.
 */
package com.fenrotix.auntserver.params;

public class GetWebHtmlParams extends BaseParam {
    private String relation_id;
    private String type;

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
