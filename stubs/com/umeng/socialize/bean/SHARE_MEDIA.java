// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served here): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only SINA exists here; Umeng's enum lists many platforms.
     */
    SINA
}
