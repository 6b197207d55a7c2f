/*
 * Adds one aunt-detail object to the code, result, message and havemore fields inherited from
 * BaseResult.
 */
package com.fenrotix.auntserver.Result;

import com.fenrotix.auntserver.Data.Model.AuntDetail;

public class AuntDetailDataResult extends BaseResult {

    private AuntDetail auntInfo;

    public AuntDetail getAuntInfo() {
        return auntInfo;
    }

    public void setAuntInfo(AuntDetail auntInfo) {
        this.auntInfo = auntInfo;
    }

}
