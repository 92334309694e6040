/*
 * Loads one page of a channel's content and turns the reply into ResourseEntity items built by
 * ResourceFactory. loadChannelBody first sets the url field from the numeric type, then sends
 * cataId and page. On state "1", parseChannels reads the paging fields and builds the entities,
 * and the raw reply goes to ResourceLoader.cacheWhenFlagged together with the page number. Because
 * url is a field, setUrlByType has to run before each send.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.ChannelList;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.resource.ResourceFactory;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBodyTask extends BaseTask {

    /**
     * Written only by setUrlByType, so each call to loadChannelBody overwrites the value from the
     * previous call on the same instance.
     */
    private String url;

    public void loadChannelBody(final int type, final Context context, final String cataId, final String page, final ResultCallback callback) {
        setUrlByType(type);
        LogUtil.log("请求地址：" + url);
        HttpDatas params = new HttpDatas();
        params.put("cataId", cataId);
        params.put("page", page);
        // A fixed tag string is used here instead of the inherited tag, so callbacks from this
        // request always see "ChannelBodyTask".
        new HttpRequest().send(context, url, "ChannelBodyTask", params, new ResponseListener() {
            @Override
            public void onError(String tag, String msg) {
                callback.onError(tag, msg);
            }

            @Override
            public void onResponse(String tag, String response) {
                if (null != callback) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getString throws when state is absent. The broad catch below then
                        // reports it as the network error text.
                        if (json.getString("state").equals("1")) {
                            List<ResourseEntity> body = parseChannels(type, json, page);
                            callback.onSuccess(tag, body);
                            // The cache key is the class simple name plus cataId; cataId "7" gives
                            // "ChannelBodyTask7". page must parse as an int at this point.
                            ResourceLoader.cacheWhenFlagged(context, ChannelBodyTask.class.getSimpleName() + cataId, response, Integer.parseInt(page));
                        } else {
                            callback.onError(tag, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(tag, "-1" + context.getString(R.string.net_error));
                    }
                }
            }
        });
    }

    /**
     * One ChannelList built from data's pages, page and specialPic is shared by every entity made
     * for this reply. pages and page arrive as strings and are parsed to ints, so a non-numeric
     * value throws.
     */
    private List<ResourseEntity> parseChannels(int type, JSONObject json, String page) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        JSONArray array = data.getJSONArray("datas");
        List<ResourseEntity> entities = new ArrayList<>();
        ChannelList channelList = new ChannelList();
        channelList.setPages(Integer.parseInt(data.getString("pages")));
        channelList.setPage(Integer.parseInt(data.getString("page")));
        channelList.setSpecialPic(data.getString("specialPic"));
        // Only page "1" gets an extra first entity, made with first argument 4 and an empty
        // payload. Each element of datas then becomes an entity made with 3 and its own JSON text,
        // so page "1" with three datas yields four entities.
        if (page.equals("1"))
            entities.add(ResourceFactory.create(4, type, "", (channelList)).getEntity());
        for (int i = 0; i < array.length(); i++) {
            String result = array.getString(i).toString();
            entities.add(ResourceFactory.create(3, type, result, channelList).getEntity());
        }
        return entities;
    }

    /**
     * Types 2 to 6 each select one list action on the same host.
     */
    private void setUrlByType(int type) {
        switch (type) {
            case 2:
                url = "http://api.example:86/api.php?m=videos&c=index&a=videoList&appId=YOUR_APP_ID";
                break;
            case 3:
                url = "http://api.example:86/api.php?m=videos&c=index&a=picInforaList&appId=YOUR_APP_ID";
                break;
            case 4:
                url = "http://api.example:86/api.php?m=videos&c=index&a=imgsList&appId=YOUR_APP_ID";
                break;
            case 5:
                url = "http://api.example:86/api.php?m=videos&c=index&a=h5List&appId=YOUR_APP_ID";
                break;
            case 6:
                url = "http://api.example:86/api.php?m=videos&c=index&a=rankingList&appId=YOUR_APP_ID";
                break;

            // Any other type leaves url empty, and the request is still sent with it.
            default:
                url = "";
                break;
        }
    }
}
