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

}
