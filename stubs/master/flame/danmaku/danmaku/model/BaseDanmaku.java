// Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku, not served here): one danmaku,
// with the fields the app sets (plainText, avatar and avatarUrl are the app's own additions).
package master.flame.danmaku.danmaku.model;

import android.graphics.Bitmap;

public class BaseDanmaku {

    public static final String DANMAKU_BR_CHAR = "/n";

    private final int type;
    /** Play time in milliseconds. */
    public long time;
    public CharSequence text;
    /** The unstyled text, "nick/nmessage". */
    public CharSequence plainText;
    public Bitmap avatar;
    public String avatarUrl;
    public String[] lines;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int padding;
    public byte priority;
    public boolean isLive;
    private DanmakuTimer mTimer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }
}
