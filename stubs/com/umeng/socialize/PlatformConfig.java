// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served here): keeps the
// platform keys the app sets.
package com.umeng.socialize;

public class PlatformConfig {

    static String sinaKey;
    static String sinaSecret;

    public static void setSinaWeibo(String key, String secret) {
        sinaKey = key;
        sinaSecret = secret;
    }
}
