/*
 * Loads one page of videos or variety items for a star's column, and the constructor itself sends
 * the request. sId, cataId, cataType and page go out unencoded. On state 1, the data object is
 * turned into a list whose items each carry a shared BaseChannelList holding the paging totals,
 * and that list goes to onSuccess.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.BaseChannelList;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.resource.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星专栏 ---视频列表 && 综艺列表接口
 */
public class StarVideoListRequest extends BaseTask {

    /**
     * 明星专栏---视频列表 接口地址
     */
    public static final String VIDEO_LIST_URL = "http://api.service.example:86/api.php?m=videos&c=index&a=startVideoList&appId=YOUR_APP_ID";


    /**
     * cataType must hold an integer, because the parser feeds it to Integer.parseInt as the
     * factory type. A non-numeric value is caught below and reported as a network error.
     */
    public StarVideoListRequest(final Context context, String sId, String cataId, final String cataType, String page, final HttpRequest.ResultCallback callback) {
        HttpDatas params = new HttpDatas();
        params.unEncodePut("sId", sId);
        params.unEncodePut("cataId", cataId);
        params.unEncodePut("cataType", cataType);
        params.unEncodePut("page", page);
        new HttpRequest().request(context, VIDEO_LIST_URL, tag, params,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void onError(String t, String m) {
                        callback.onError(t, m);
                    }

                    @Override
                    public void onResponse(String t, String response) {
                        if (callback != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("state").equals("1")) {
                                    JSONObject jo = jsonObject.getJSONObject("data");

                                    List<ResourseEntity> list = parseAllShowList(jo,cataType);

                                    callback.onSuccess(t, list);
                                } else {
                                    callback.onError(t, jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Exceptions from parsing, including NumberFormatException from
                                // cataType, are logged and reported as -1 plus the net error text.
                                e.printStackTrace();
                                callback.onError(t, "-1" + context
                                        .getString(R.string.net_error));
                            }
                        }
                    }
                });

    }


    /**
     * Builds one BaseChannelList from numbers, page and pages and hands it to every item, so all
     * entities from one reply share the same paging object. For example, numbers 45, page 2 and
     * pages 3 are visible from each item on page 2. Every datas element goes to ResourceFactory as
     * a string, in order, with kind 3 and the parsed type.
     */
    private List<ResourseEntity> parseAllShowList(JSONObject jo, String stype) throws JSONException {
        List<ResourseEntity> list = new ArrayList<>();
        // Parsed once per reply, so a value such as "2" becomes type 2 for every item. A missing
        // or non-numeric value throws NumberFormatException.
        int type = Integer.parseInt(stype);

        // 设置基础资源列表
        BaseChannelList baseChannelList = new BaseChannelList();
        baseChannelList.setNumbers(jo.getInt("numbers"));// 总条数
        baseChannelList.setPage(jo.getInt("page"));// 当前页
        baseChannelList.setPages(jo.getInt("pages"));// 总页数

        JSONArray array = jo.getJSONArray("datas");
        // An empty datas array gives an empty list, not null.
        int len = array.length();


        for (int i = 0; i < len; i++) {

            ResourseEntity commonList = ResourceFactory.create(
                    3, type,
                    array.getString(i), baseChannelList).getEntity();

            list.add(commonList);
        }
        return list;

    }


}
