package com.privavex.app.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text a request signs: its parameters sorted by name, as name=value joined by "&" (empty
 * for no parameters). Callers md5 it into the "sign" parameter.
 */
public class ParamUtil {

    public static String buildSignString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in case-sensitive String order ("B" before "a") and leaves
        // the caller's map unchanged. A null key throws. Values are appended raw, so a null value
        // becomes "null". For example, {b=2, a=1} gives "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * joinParams, buildSignSource and toParamString are aliases of buildSignString.
     */
    public static String joinParams(Map<String, String> params) {
        return buildSignString(params);
    }

    public static String buildSignSource(Map<String, String> params) {
        return buildSignString(params);
    }

    public static String toParamString(Map<String, String> params) {
        return buildSignString(params);
    }
}
