/*
 * Mutable user record with ret, uid, nick, passport and tip strings, a public download URL, and
 * three int switches read back as booleans. It has the same fields as LogEntity apart from nver.
 */
package com.brilemex.entity;

public class User {

    private String ret;
    private String uid;
    private String nick;
    private String passport;
    private String tip;
    /**
     * Public, so it can be assigned directly as well as through setDownurl.
     */
    public String downurl;
    int banner;
    int feed;
    int splash;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }


    /**
     * True only when banner is exactly 1; the unset default 0 or any other value reads false.
     * isFeed and isSplash follow the same rule.
     */
    public boolean isBanner() {
        return banner==1;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public boolean isFeed() {
        return feed==1;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public boolean isSplash() {
        return splash==1;
    }

    public void setSplash(int splash) {
        this.splash = splash;
    }
}
