/*
 * Pairs a list of VideoInfo items with a jsonName string; both fields start null, and the setter
 * keeps the caller's list reference rather than a copy.
 */
package com.privavex.app.newentity;

import java.util.List;

/**
 * @Description: 描述:分组的数据， 例如 头条下面的td， bf等实体类
 */
public class GroupInfo {
    private List<VideoInfo> datas;
    private String jsonName;

    public List<VideoInfo> getDatas() {
        return datas;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setDatas(List<VideoInfo> datas) {
        this.datas = datas;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }
}
