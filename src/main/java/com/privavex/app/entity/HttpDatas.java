/*
 * A request-parameter HashMap whose put helpers trim both key and value; one of them also
 * URL-encodes the value.
 */
package com.privavex.app.entity;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @describe 请求参数键值对去空格加编码
 */
public class HttpDatas<K, V> extends HashMap<String, String> {
    /**
     * 自动给参数做utf-8编码，包含中文就要使用
     */
    public String encodePut(final String key, final String value) {
        // For example, (" q ", " a b ") stores q -> a+b. A null key or value throws
        // NullPointerException from trim.
        return super.put(key.trim(), URLEncoder.encode(value.trim()));
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 不做编码
     */
    public String unEncodePut(final String key, final String value) {
        return super.put(key.trim(), value.trim());
    }


}
