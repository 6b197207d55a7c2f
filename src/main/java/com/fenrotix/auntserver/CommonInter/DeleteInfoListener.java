/*
 * Callback taking a record's data id and a type, both as strings.
 */
package com.fenrotix.auntserver.CommonInter;

public interface DeleteInfoListener {
    //删除信息

    void deleteInfo(String dataid,String type);

}
