// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku, not served here): the
// cache stuffer for danmaku whose text is a Spanned.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
