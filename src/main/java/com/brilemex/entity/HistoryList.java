/*
 * Holds history items in two shapes: a flat item list, and a timeList paired with dataList, which
 * is a list of item lists. The class only stores what the setters pass in: nothing here builds
 * dataList from item or keeps the lists in step, and each list is null until set.
 */
package com.brilemex.entity;

import java.util.ArrayList;
import java.util.List;

public class HistoryList extends BasicEntity {
    private List<HistoryEntity> item;
    private ArrayList<String> timeList;
    private ArrayList<ArrayList<HistoryEntity>> dataList;


    public void setItem(List<HistoryEntity> item){
        this.item = item;
    }

    public List<HistoryEntity> getItem(){
        return this.item;
    }

    public void setTimeList(ArrayList<String> timeList){
        this.timeList = timeList;
    }

    public void setDataList(ArrayList<ArrayList<HistoryEntity>> dataList){
        this.dataList = dataList;
    }

    public ArrayList<String> getTimeList(){
        return this.timeList;
    }

    public ArrayList<ArrayList<HistoryEntity>> getDataList(){
        return this.dataList;
    }

    /**
     * Prints only timeList and dataList, leaving out item and anything inherited.
     */
    @Override
    public String toString() {
        return "HistoryList{" +
                "timeList=" + timeList +
                ", dataList=" + dataList +
                '}';
    }

}
