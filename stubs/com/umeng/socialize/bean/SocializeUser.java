// Stand-in for the Umeng social SDK user (com.umeng.socialize.bean.SocializeUser).
package com.umeng.socialize.bean;

public class SocializeUser {
    /** The logged-in account. */
    public SnsAccount c;

    public SocializeUser(SnsAccount account) {
        c = account;
    }
}
