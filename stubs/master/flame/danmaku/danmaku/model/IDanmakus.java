// Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku, not served here): a set of danmaku.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    Collection<BaseDanmaku> getCollection();
}
