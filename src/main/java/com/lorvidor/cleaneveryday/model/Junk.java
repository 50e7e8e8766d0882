/*
 * Plain holder for one junk group: its items, name, int type, size and a map of AppInfo keyed by
 * integer. The accessors store and return these values as given, without checks.
 */
package com.lorvidor.cleaneveryday.model;

import java.util.List;
import java.util.Map;

public class Junk {

    public List<?> items;
    public String name;
    public int type;
    public long size;
    public Map<Integer, AppInfo> appInfos;

    public List<?> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public  Map<Integer, AppInfo> getAppInfos() {
        return appInfos;
    }

    public long getSize() {
        return size;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppInfos(Map<Integer, AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public int getType() {
        return type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
