package com.fenrotix.auntserver.Result;

/**
 * Completeness of the required and the optional profile after a change, as text.
 */
public class ChangeInfoResult extends BaseResult {
    private String ratio1;
    private String ratio2;

    public String getRatio1() {
        return ratio1;
    }

    public String getRatio2() {
        return ratio2;
    }
}
