/*
 * Mutable record of a ret code, tip, nver number, user fields uid, nick and passport, a download
 * URL, and three int switches. The isBanner, isFeed and isSplash getters turn each stored int into
 * a boolean by comparing it with 1.
 */
package com.brilemex.entity;

public class LogEntity {

    private String ret;
    private String tip;
    private int nver;
    private String uid;
    private String nick;
    private String passport;

    /**
     * Public, so it can be assigned directly as well as through setDownurl.
     */
    public String downurl;
    /**
     * Package-private ints, set through the int setters but read back only as booleans.
     */
    int banner;
    int feed;
    int splash;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public int getNver() {
        return nver;
    }

    public void setNver(int nver) {
        this.nver = nver;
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



    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }


    /**
     * Only exactly 1 counts as true: 0, 2 or -1 all give false, and a field that was never set
     * gives false because ints default to 0.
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
