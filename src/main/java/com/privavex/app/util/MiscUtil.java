/*
 * Groups unrelated static helpers: pattern checks for email addresses and long digit strings,
 * byte-rate text, Gson conversion of VideoInfo lists, an uppercase hex MD5 digest, and clock-style
 * duration text. The methods share no state. buildVideoListJson relies on toJson, and sign relies
 * on md5.
 */
package com.privavex.app.util;

import android.annotation.SuppressLint;

import com.privavex.app.entity.VideoInfo;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具箱。
 * 
 */
public class MiscUtil {
	public static boolean isEmail(String email) {
		// String.matches tests the whole string: a local part of letters, digits and ._%+-, then a
		// domain, then a suffix of 2 to 4 letters. A null email throws NullPointerException.
		String regex ="[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		return email.matches(regex);
	}
	
	public static boolean isLongNumber(String code) {
		// True only for five or more digits with nothing else; "1234" and "12345a" both fail.
		String pattern = "\\d{5,}";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(code);
		return m.matches();
	}
	
	public static String formatSpeed(int speed) {
		String unit = "";
		// Integer division drops the fraction: 1536 gives "1KB/S" and 3,145,728 gives "3MB/S".
		// Values under 1024 keep an empty unit.
		if(speed >= 1024) {
			unit = "KB";
			speed = speed / 1024;
			if(speed >= 1024) {
				unit = "MB";
				speed = speed / 1024;
			}
		}
		
		DecimalFormat formatter = new DecimalFormat();
	    // After the divisions the value is below 1024, so grouping by three can only affect values
	    // from 1000 to 1023.
	    formatter.setGroupingSize(3);
	    String result[] = { formatter.format(speed), unit }; 
		return result[0] + result[1] + "/S";
	}
	
	/**
     * 创建视频列表JSON
     * isCollection 未被使用，始终写入 false
     * @param videoInfoList
     * @return
     */
    public static String buildVideoListJson(boolean isCollection,
            List<VideoInfo> videoInfoList) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The keys are written without quotes; only the list value comes from Gson.
        sb.append("isCollection:").append(false).append(",");
        sb.append("list:").append(MiscUtil.toJson(videoInfoList));
        sb.append("}");
        return sb.toString();
    }
    /**
     * 视频信息过滤
     * @param videoInfoList
     * @return
     */
    public static List<VideoInfo> filterVideoInfos(List<VideoInfo> videoInfoList) {
    	List<VideoInfo> newList = new ArrayList<VideoInfo>();
    	for(VideoInfo videoInfo: videoInfoList) {
    		// Drops every entry whose info type is 2 and keeps the rest in their original order in
    		// a new list.
    		if(videoInfo.getInfoType() != 2) {
    			newList.add(videoInfo);
    		}
    	}
    	return newList;
    }
    public static String toJson(List videoInfoList) {
		// Creates a new Gson on each call.
		return new com.google.gson.Gson().toJson(videoInfoList);
	}
    /**
     * 解析JSON格式的视频列表
     * @param jsonString
     * @param type
     * @return
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> List parseVideoList(String jsonString, T type) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The type argument is not used; the TypeToken fixes the element type to VideoInfo.
        ArrayList<VideoInfo> list = (ArrayList<VideoInfo>) gson.fromJson(jsonString, new com.google.gson.reflect.TypeToken<ArrayList<VideoInfo>>() {}.getType());
        return list;
    }

    /**
     * To md5 string.
     * @param key
     * @return
     */
    public static String md5(String key) {
        try {
            // Hashes the UTF-8 bytes of the key. Any failure, including a null key, is rethrown as
            // a RuntimeException with no message.
            byte[] btInput = key.getBytes("UTF-8");

            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.reset();
            mdInst.update(btInput);

            byte[] md = mdInst.digest();

            int j = md.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < j; i++) {
                // Pads single-digit bytes so each byte gives exactly two hex characters, 32 in
                // total. For example, byte 0x0A becomes "0a", which is uppercased on return.
                if ((Integer.toHexString(0xFF & md[i]).length()) == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & md[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & md[i]));
                }
            }
            key = sb.toString();
        } catch (Exception localException) {
            throw new RuntimeException();
        }
        return key.toUpperCase();
    }

    public static String sign(String key) {
        return md5(key);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 返回格式化的时间字符串。
     * @param millis
     * @return
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatDuration(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        SimpleDateFormat formatter;
        // Switches to HH:mm:ss only above 60 whole minutes. Exactly 60 minutes (3,600,000 ms)
        // still uses mm:ss and prints "00:00".
        if ((millis / (1000 * 60)) > 60)
            formatter = new SimpleDateFormat("HH:mm:ss");
        else
            formatter = new SimpleDateFormat("mm:ss");
        // 时长按 UTC 格式化，避免本地时区偏移
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The duration is formatted as a UTC time of day, so 24 hours or more wrap around; 25
        // hours prints "01:00:00".
        return formatter.format(calendar.getTime());
    }
    

}
