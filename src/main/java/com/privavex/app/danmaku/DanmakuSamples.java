package com.privavex.app.danmaku;

/**
 * Sample danmaku texts for trying out the danmaku layer.
 */
public class DanmakuSamples {

	public static final String[] MESSAGES = { "前方高能", "太美了", "身临其境", "666", "第一次看VR视频",
			"转个身看看后面", "这个角度绝了", "画质好清晰", "主播好棒", "再来一遍", "收藏了", "感觉就在现场",
			"头晕了哈哈", "音乐好听", "求续集", "打卡", "好震撼", "左边左边", "右边有人", "礼物走一波",
			"完结撒花" };
}
