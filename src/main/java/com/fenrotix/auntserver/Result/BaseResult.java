/*
 * Status envelope shared by the result classes that extend it: a code, result and message string
 * plus a havemore int. The short fields c, r and m are reached only through getCode, getResult and
 * getMessage and their setters.
 */
package com.fenrotix.auntserver.Result;

public class BaseResult{
    private String c;
    private String r;
    private String m;
    private int havemore;

    public int getHavemore() {
        return havemore;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }

    public String getMessage() {
        return m;
    }

    public void setMessage(String message) {
        this.m = message;
    }

    public String getCode() {
        return c;
    }

    public void setCode(String code) {
        this.c = code;
    }

    public String getResult() {
        return r;
    }

    public void setResult(String result) {
        this.r = result;
    }

}
