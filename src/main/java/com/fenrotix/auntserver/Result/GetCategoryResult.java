/*
 * Category response with one list of CategoryInfoValue. The accessors are named
 * categoryInfoValueList while the field is categoryinfolist, but both refer to the same list
 * reference.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.CategoryInfoValue;

import java.util.List;

public class GetCategoryResult extends BaseResult {

    public List<com.fenrotix.auntserver.Data.Model.CategoryInfoValue> getCategoryInfoValueList() {
        return categoryinfolist;
    }

    public void setCategoryInfoValueList(List<CategoryInfoValue> categoryinfolist) {
        this.categoryinfolist = categoryinfolist;
    }

    private List<com.fenrotix.auntserver.Data.Model.CategoryInfoValue> categoryinfolist;

}
