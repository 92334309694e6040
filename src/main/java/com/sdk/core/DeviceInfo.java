/*
 * Gathers device, app and network details through Android system services for one shared instance
 * built on the application context. getInstance creates that instance lazily under a class lock,
 * and every later caller gets it back. Several getters catch exceptions and fall back to "", null
 * or TYPE_NONE, while the rest let exceptions reach the caller. getHashedAndroidId passes its
 * result through HashUtils.sha1, and getOpenUdid hands off to UdidHelper.
 */
package com.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {
	/**
	 * Codes returned by getNetworkType as strings: no active network, Wi-Fi, or any other active
	 * network type.
	 */
	public static final String TYPE_NONE = "0";
	public static final String TYPE_WIFI = "1";
	public static final String TYPE_MOBILE = "2";

	private Context context;
	
	/**
	 * getOpenUdid reads this flag, and each call re-runs UdidHelper.init while it is false.
	 */
	static boolean initialized = false;
	
	/**
	 * Stores the context exactly as given; getInstance passes the application context, so the
	 * shared instance keeps no Activity alive.
	 */
	protected DeviceInfo(Context context) {
		this.context = context;
	}
	
	private static DeviceInfo instance = null;
	/**
	 * Only the first caller's context is used, and the context argument of any later call is
	 * ignored.
	 */
	public static DeviceInfo getInstance(Context context) {
		synchronized (DeviceInfo.class) {
			if (instance == null) {
				instance = new DeviceInfo(context.getApplicationContext());
			}
			return instance;		
		}
	}

	/**
	 * @return 获取手机机器型号
	 */
	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * @return 设备id
	 */
	public String getDeviceId() {
		String dId;
		try {
			TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
			dId = tm.getDeviceId();
		} catch (Exception e) {
			if (DebugFlags.debug) {
				Log.d(SdkConstants.LOG_TAG, " Exception:" + e);
			}
			dId = "";
		}
		return dId;
	}

	/**
	 * @return Android ID
	 */
	public String getAndroidId() {
		return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return 获取 app 的名称
	 */
	public String getAppName() {
		// Gives "" if the lookup throws, the localized label when labelRes is nonzero, otherwise
		// nonLocalizedLabel, and null when neither is set.
		String appName = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null) {

				// The resource label is tried first so that the name follows the current locale.
				if (ai.labelRes != 0) {
					appName = context.getResources().getString(ai.labelRes);
				} else if (ai.nonLocalizedLabel != null) {
					appName = ai.nonLocalizedLabel.toString();
				} else {
					appName = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * @return package name, return empty ("") if none
	 */
	public String getPackageName() {
		String packageName = "";
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				if (pi != null) {
					packageName = pi.packageName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	// openUdid
	protected String getOpenUdid() {
		// Once the flag is false, each call runs UdidHelper.init again before the helper is
		// queried.
		if(!initialized) {
			UdidHelper.init(context);
		}
		// Returns "" rather than null while UdidHelper reports that it is not initialized.
		return UdidHelper.isInitialized() ? UdidHelper.getOpenUdid() : "";
	}

	/**
	 * @return 设备的系统版本信息
	 */
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getMacAddress() {
		// Unlike getDeviceId, nothing here is caught, so a null service or a failing call throws
		// to the caller.
		WifiManager manager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		if (wifiInfo != null) {
			return wifiInfo.getMacAddress();
		}
		return "";
	}

	/**
	 * @return like 800x480
	 */
	public String getScreenResolution() {
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Fills the metrics of the default display; for example, width 480 and height 800 give
		// "480x800".
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels + "x" + outMetrics.heightPixels;
	}

	/**
	 * @return 经过sha1加密后的android_id
	 */
	public String getHashedAndroidId() {
		String s = null;
		try {
			s = Settings.System.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			try {
				s = Settings.System.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e1) {
				return null;
			}
		}

		// sha1 turns a null or empty ID into "", so a null result comes only when both lookups
		// throw.
		return HashUtils.sha1(s);
	}

	/**
	 * @return WiFi是否链接
	 */
	public boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Queries the Wi-Fi network itself, not the active one, and is true only when its state is
		// CONNECTED.
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 1-WIFI, 2-mobile, 0-none
	 */
	public String getNetworkType() {
		String type;
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				type = TYPE_NONE;
			} else {
				// Any active network that is not Wi-Fi, mobile or otherwise, is reported as
				// TYPE_MOBILE; an exception gives TYPE_NONE.
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					type = TYPE_WIFI;
				} else {
					type = TYPE_MOBILE;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = TYPE_NONE;
		}

		return type;
	}

	/**
	 * 获取 WiFi 链接的热点名称
	 */
	public String getWifiSsid() {
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Gives null when there is no active network, when it is not Wi-Fi, or on an
			// exception, and the literal "NULL" when the connection info is missing.
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				return null;
			}
			WifiManager manager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = manager.getConnectionInfo();
			if (wifiInfo == null) {
				return "NULL";
			}
			return wifiInfo.getSSID();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * @param context 上下文
	 * @return 运营商名称
	 */
	public String getCarrierName(Context context) {
		// Uses the context passed in, not the stored one, and gives null when the manager is null
		// or the operator name is null or empty.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String simOperatorName = tm.getNetworkOperatorName();
			if (tm.getNetworkOperatorName() != null && (!tm.getNetworkOperatorName().equals(""))) {
				return simOperatorName;
			}
		}
		return null;
	}
	
	public String getLocale() {
		Locale locale = Locale.getDefault();
		// Joins language and country with an underscore; for example, English in the US gives
		// "en_US", and an empty country gives "en_".
		String lan = locale.getLanguage() + "_" + locale.getCountry();
		return lan;
	}
     
    /**
     * @return 获取设备当前使用的IP地址
     */
    public String getIpAddress(Context context) {
        try {
            String ip = null;
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // every network interface is inspected in enumeration order
            while (en.hasMoreElements()) {
            NetworkInterface networkInterface = en.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();
                 // Returns the first non-loopback, non-link-local address, IPv4 or IPv6, in enumeration order.
                 // No interfaces or any exception gives null.
                 if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress()) {
                     ip = inetAddress.getHostAddress();
                     return ip;
                 }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
