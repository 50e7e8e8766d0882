package com.lorvidor.huanji.model;

/**
 * 联系人的一条电话或邮箱：key 为类型，value 为号码或地址
 */
public class Pair {
    public String key;
    public String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
