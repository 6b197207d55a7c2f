/*
 * Carries one int state, canCashState, which reads 0 until set.
 */
package com.fenrotix.auntserver.Data.Model;

public class CanCashResult {
    private int canCashState;

    public int getCanCashState() {
        return canCashState;
    }

    public void setCanCashState(int canCashState) {
        this.canCashState = canCashState;
    }
}
