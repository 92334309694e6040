package com.privavex.app.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ParamUtilTest {

    @Test
    public void signStringIsTheParametersSortedByNameJoinedByAmpersand() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userSign", "abc");
        params.put("page", "2");
        // An empty value is kept as "appId=" rather than dropped.
        params.put("appId", "");
        // Names are sorted whatever order the HashMap yields: appId, page, userSign.
        assertEquals("appId=&page=2&userSign=abc", ParamUtil.buildSignString(params));
        // An empty map joins to an empty string.
        assertEquals("", ParamUtil.joinParams(new HashMap<String, String>()));
    }
}
