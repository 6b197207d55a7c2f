/*
 * Response holding nine separate NameInfo lists, list0 through list8, on top of the BaseResult
 * status fields. Each list has a plain getter and setter that store and return the reference as
 * given. Nothing here fills, copies or checks the lists, so any list that is never set stays null.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.NameInfo;

import java.util.List;

public class AuntInfoSetResult extends BaseResult {

    /**
     * The numbered lists are independent, and their indexes carry no meaning inside this class, so
     * the code that fills them and the code that reads them must agree on which list is which.
     */
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list0;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list1;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list2;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list3;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list4;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list5;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list6;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list7;
    private List<com.fenrotix.auntserver.Data.Model.NameInfo> list8;

    /**
     * Getters for list0 to list2 spell out the fully qualified NameInfo type while the later ones
     * use the import; both name the same class.
     */
    public List<com.fenrotix.auntserver.Data.Model.NameInfo> getList0() {
        return list0;
    }

    /**
     * Setters keep the caller's list reference, so later changes made to that list show through
     * the matching getter.
     */
    public void setList0(List<NameInfo> list0) {
        this.list0 = list0;
    }

    public List<com.fenrotix.auntserver.Data.Model.NameInfo> getList1() {
        return list1;
    }

    public void setList1(List<NameInfo> list1) {
        this.list1 = list1;
    }

    public List<com.fenrotix.auntserver.Data.Model.NameInfo> getList2() {
        return list2;
    }

    public void setList2(List<NameInfo> list2) {
        this.list2 = list2;
    }

    public List<NameInfo> getList3() {
        return list3;
    }

    public void setList3(List<NameInfo> list3) {
        this.list3 = list3;
    }

    public List<NameInfo> getList4() {
        return list4;
    }

    public void setList4(List<NameInfo> list4) {
        this.list4 = list4;
    }

    public List<NameInfo> getList5() {
        return list5;
    }

    public void setList5(List<NameInfo> list5) {
        this.list5 = list5;
    }

    public List<NameInfo> getList6() {
        return list6;
    }

    public void setList6(List<NameInfo> list6) {
        this.list6 = list6;
    }

    public List<NameInfo> getList7() {
        return list7;
    }

    public void setList7(List<NameInfo> list7) {
        this.list7 = list7;
    }

    public List<NameInfo> getList8() {
        return list8;
    }

    public void setList8(List<NameInfo> list8) {
        this.list8 = list8;
    }
}
