/*
 * Holds a num value and an optional classids string. The one-argument constructor leaves classids
 * null, while the two-argument one sets both fields.
 */
package com.brilemex.event;

public class ShowTabLabler {
    private int num;
    public  ShowTabLabler(int num){
        this.num=num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Sets classids as well, so getClassids returns this value instead of null.
     */
    public ShowTabLabler(int num,String classids){
        this.num=num;
        this.classids=classids;
    }

    /**
     * Declared after the constructors and package-private; it stays null unless the two-argument
     * constructor or setClassids sets it.
     */
    String classids;

    public String getClassids() {
        return classids;
    }

    public void setClassids(String classids) {
        this.classids = classids;
    }
}
