package com.privavex.app;

/**
 * 静态类, 用来常储存一些常量和基本配置
 * 
 * 
 */
public final class AppConfig {

	/**
	 * Fixed build constants. DEBUG also sets push debug mode.
	 */
	public static final boolean DEBUG = false;

	public static final String PACKAGE_NAME = "com.privavex.app";

	public static final String BUILD_TYPE = "release";

	public static final String CHANNEL = "YYB";

	public static final int VERSION_CODE = 26;

	public static final String VERSION_NAME = "2.13";

	public static final boolean ENABLE_LOG = false;

	/*
	 * Values the Unity player asks for, set through UnityPlayerActivity's static setters.
	 */
	public static String adImageUrl = "";

	public static String adImageUrlD = "";

	public static String cataIdSelected = "";

	public static String videoId = "";

	public static String advertisingUrl = "";

	public static String videoUrl = "";

	public static boolean arMode = false;

	/** The screen the AR player goes back to: the VR detail of videoId in cataIdSelected. */
	public static Class<?> arBackActivity = com.privavex.app.ui.newactivity.VRVideoDetailActivity.class;

	public static String screenshotDir = android.os.Environment.getExternalStorageDirectory().getPath() + "/Privavex/screenshot/";

	public static String videoDirPath = com.privavex.app.util.AppConstants.VIDEO_DIR;

}
