/*
 * Empty subclass of the Umeng share callback activity that keeps all inherited behavior.
 */
package com.privavex.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
