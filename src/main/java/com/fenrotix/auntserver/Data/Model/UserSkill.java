/*
 * Carries one skill name in cname, read-only.
 */
package com.fenrotix.auntserver.Data.Model;

public class UserSkill {
    private String cname;

    public String getCname() {
        return cname;
    }
}
