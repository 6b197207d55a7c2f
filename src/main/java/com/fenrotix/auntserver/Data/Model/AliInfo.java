package com.fenrotix.auntserver.Data.Model;

/**
 * The bound withdrawal account; type 1 is Alipay, 2 WeChat.
 */
public class AliInfo {
    private int type;
    private String account;
    private String name;

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }
}
