/*
 * Stores residueTime as a long, but its setter takes an int, which is widened to long on
 * assignment.
 */
package com.fenrotix.auntserver.Result;

public class RemainTimeResult extends BaseResult {

    private long residueTime;

    public long getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }
}
