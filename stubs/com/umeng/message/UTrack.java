// Stand-in for Umeng push's UTrack (com.umeng.message, not served here): message clicks are only
// written to the debug log, as there is no push service to report them to.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d("UTrack", "message clicked: " + msg.title);
    }
}
