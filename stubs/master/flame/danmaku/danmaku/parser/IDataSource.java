// Stand-in for DanmakuFlameMaster's IDataSource (master.flame.danmaku, not served here).
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
