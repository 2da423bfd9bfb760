// Stand-in for the Umeng social SDK account (com.umeng.socialize.bean.SnsAccount).
package com.umeng.socialize.bean;

public class SnsAccount {
    private final String usid, userName;

    public SnsAccount(String usid, String userName) {
        this.usid = usid;
        this.userName = userName;
    }

    /** The platform user id. */
    public String c() {
        return usid;
    }

    /** The platform user name. */
    public String e() {
        return userName;
    }
}
