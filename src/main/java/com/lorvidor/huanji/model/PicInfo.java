package com.lorvidor.huanji.model;

import org.json.JSONObject;

/**
 * 图片，发送时的 JSON 形式：{"title","size"}
 */
public class PicInfo {
    public long id;
    public String title;
    public String path;
    public long size;
    public boolean selected;

    public PicInfo(long id, String title, String path, long size, boolean selected) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.size = size;
        this.selected = selected;
    }

    /**
     * 接收端：只发送选中的图片，收到的都算选中
     */
    public PicInfo(JSONObject json) {
        title = json.optString("title");
        size = json.optLong("size");
        selected = true;
    }
}
