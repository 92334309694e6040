// Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku, not served here): the play
// position of the danmaku, in milliseconds.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        long elapsed = curr - currMillisecond;
        currMillisecond = curr;
        return elapsed;
    }
}
