package com.privavex.app.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's folders on external storage (each ends with a separator) and the few values screens
 * share while the app runs.
 */
public class AppConstants {

    /**
     * ROOT is read once, when the class loads, and it ends with a separator. Each folder below is
     * ROOT plus a relative path ending in "/", so a file name can be appended directly, as in
     * VIDEO_DIR + title + ".mp4". The non-final fields last only as long as the process.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator;

    /** Downloaded videos, saved as title + ".mp4". */
    public static final String VIDEO_DIR = ROOT + "Privavex/video/";

    /** The AR poster packages (DownloadManager saves them under Starlume/HB in public storage). */
    public static final String HB_DIR = ROOT + "Starlume/HB/";

    /** The splash videos. */
    public static final String SPLASH_DIR = ROOT + "Privavex/splash/";

    /** The downloaded update. */
    public static final String APK_DIR = ROOT + "Privavex/apk/";

    /** Size in MB of a download, as shown in the download list. */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    /** Download list position of each video, by its 2K URL. */
    public static Map<String, Integer> downloadIdByUrl = new HashMap<String, Integer>();

    /** The selected page of the channel tab. */
    public static int activeDownloads = 0;

    /** Where the download button sits in the window, measured once. */
    public static int[] DEFAULT_SIZES = null;

    /** The screen a WeChat payment result returns to. */
    public static Class<?> mainClass = null;

    /** The AR poster folder last opened. */
    public static String sCurrentColumn = "";
}
