package com.lorvidor.huanji.model;

import org.json.JSONObject;

/**
 * 音乐，发送时的 JSON 形式：{"title","size"}
 */
public class MusicInfo {
    public long id;
    public String title;
    public String path;
    public long size;
    public boolean selected;

    public MusicInfo(long id, String title, String path, long size, boolean selected) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.size = size;
        this.selected = selected;
    }

    /**
     * 接收端：只发送选中的音乐，收到的都算选中
     */
    public MusicInfo(JSONObject json) {
        title = json.optString("title");
        size = json.optLong("size");
        selected = true;
    }
}
