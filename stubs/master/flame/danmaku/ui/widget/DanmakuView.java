// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku, a renderer, not served
// here): a plain view that draws nothing. It keeps the danmaku it is given (parsed on prepare and
// added later), a play clock that start/pause/resume/seek move, and whether danmaku are shown.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private boolean danmakuVisible = true;
    private boolean drawingCache;
    private boolean fps;
    /** Uptime at which the clock stood at 0, while it runs. */
    private long startedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    @Override
    public void showFPS(boolean show) {
        fps = show;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setConfig(config).setTimer(timer).setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        danmakus.clear();
        danmakus.addAll(parser.getDanmakus().getCollection());
        prepared = true;
        startedAt = SystemClock.uptimeMillis(); // the play clock counts from the moment it is prepared
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public long getCurrentTime() {
        if (!paused) {
            timer.update(SystemClock.uptimeMillis() - startedAt);
        }
        return timer.currMillisecond;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        danmakus.add(item);
        invalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        invalidate();
    }

    @Override
    public void seekTo(Long ms) {
        timer.update(ms);
        startedAt = SystemClock.uptimeMillis() - ms;
    }

    @Override
    public void start(long position) {
        paused = false;
        seekTo(position);
    }

    @Override
    public void pause() {
        getCurrentTime();
        paused = true;
    }

    @Override
    public void resume() {
        if (prepared && paused) {
            start(timer.currMillisecond);
        }
    }

    @Override
    public void release() {
        pause();
        prepared = false;
        danmakus.clear();
    }

    @Override
    public void show() {
        danmakuVisible = true;
        invalidate();
    }

    @Override
    public void hide() {
        danmakuVisible = false;
        invalidate();
    }
}
