/*
 * Response model built on BaseResult that carries a payment QR string, a third-party number and an
 * amount, all stored as strings.
 */
package com.fenrotix.auntserver.params;

import com.fenrotix.auntserver.Result.BaseResult;

public class AliPayResult extends BaseResult {
    /**阿里支付二维码*/
    private String AliPayQr;
    private String thirdNumID;
    /**
     * Kept as a String, so any numeric use needs parsing first.
     */
    private String pay_money;

    public String getAliPayQr() {
        return AliPayQr;
    }

    /**
     * Assigns the capitalized field directly; the parameter name differs only in case, so no this.
     * prefix is needed.
     */
    public void setAliPayQr(String aliPayQr) {
        AliPayQr = aliPayQr;
    }

    public String getThirdNumID() {
        return thirdNumID;
    }

    public void setThirdNumID(String thirdNumID) {
        this.thirdNumID = thirdNumID;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
