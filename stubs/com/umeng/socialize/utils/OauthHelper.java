// Stand-in for Umeng share's OauthHelper (com.umeng.socialize, not served here): no platform
// account is ever authorised.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
