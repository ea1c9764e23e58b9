/*
 * Wraps a list of CollectEntity items, which is null until setList is called, and prints that list
 * in toString.
 */
package com.brilemex.entity;

import java.util.ArrayList;

public class CollecList extends BasicEntity{
    ArrayList<CollectEntity> list;

    public ArrayList<CollectEntity> getList() {
        return list;
    }

    public void setList(ArrayList<CollectEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CollecList{" +
                "list=" + list +
                '}';
    }
}
