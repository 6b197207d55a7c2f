/*
 * Adds a single int grade to what BaseResult carries.
 */
package com.fenrotix.auntserver.Result;

public class GetGradeResult extends BaseResult {
    private int grade;

    public int getGrade() {
        return grade;
    }
}
