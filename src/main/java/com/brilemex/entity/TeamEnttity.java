/*
 * Mutable team record holding a team number, a title, tmtip and stip strings, and a map from
 * Integer keys to goods lists. The map starts as an empty HashMap, so getItem returns non-null
 * until setItem replaces it, possibly with null.
 */
package com.brilemex.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeamEnttity extends BasicEntity {

    int team;
    String title;
    String tmtip;
    String stip;
    Map<Integer,ArrayList<GoodsEntity>> item;

    public TeamEnttity() {
        item=new HashMap<>();
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTmtip() {
        return tmtip;
    }

    public void setTmtip(String tmtip) {
        this.tmtip = tmtip;
    }

    public String getStip() {
        return stip;
    }

    public void setStip(String stip) {
        this.stip = stip;
    }

    public Map<Integer,ArrayList<GoodsEntity>> getItem() {
        return item;
    }

    /**
     * Replaces the whole map reference rather than merging entries into the current map.
     */
    public void setItem(Map<Integer,ArrayList<GoodsEntity>> item) {
        this.item = item;
    }

    /**
     * Wraps team in quotes like the string fields, so team 3 prints as team='3', and prints the
     * map through its own toString.
     */
    @Override
    public String toString() {
        return "TeamEnttity{" +
                "team='" + team + '\'' +
                ", title='" + title + '\'' +
                ", tmtip='" + tmtip + '\'' +
                ", stip='" + stip + '\'' +
                ", item=" + item +
                '}';
    }
}
