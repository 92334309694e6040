// Stand-in for DanmakuFlameMaster's IDisplayer (master.flame.danmaku, not served here).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    float getDensity();
}
