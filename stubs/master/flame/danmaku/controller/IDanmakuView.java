// Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku, a renderer, not served here):
// the danmaku view's calls as the app makes them.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    boolean isPrepared();

    boolean isPaused();

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void setCallback(DrawHandler.Callback callback);

    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void seekTo(Long ms);

    void start(long position);

    void pause();

    void resume();

    void release();

    void show();

    void hide();
}
