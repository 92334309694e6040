// Stand-in for DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku, not served here).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }

    /** Null without a config, as the library gives before a view is set up. */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        return context == null ? null : createDanmaku(type);
    }
}
