/*
 * Formats times. It gives the current Unix time in whole seconds as text. It also turns a count of
 * seconds into a two-field clock string whose fields depend on how large the count is, using
 * padTwoDigits for zero padding.
 */
package com.privavex.app.util;

public class TimeUtil {

    public static String currentTimestampString() {
        return String.valueOf(System.currentTimeMillis() / 1000l);
    }

    public static String formatDuration(long sec) {
    	
    	StringBuilder sbResult = new StringBuilder();  
    	
        long nd = 1000*60*60*24;
        long nh = 1000*60*60;
        long nm = 1000*60;
        long ns = 1000;
        //秒数转换为毫秒
        long diff = sec*1000;
        // Splits the total into days, hours, minutes and seconds by remainders; 3725 s gives 0 d,
        // 1 h, 2 min and 5 s.
        long day = diff  / nd;//计算多少天
        long hour = diff  % nd  / nh;//计算多少小时
        long min = diff  % nd % nh / nm;//计算多少分钟
        long sec1 = diff  % nd % nh % nm / ns;//计算多少秒
        
		String d = String.valueOf(day);
		String h = String.valueOf(hour);
		String m = String.valueOf(min);
		String s = String.valueOf(sec1);
        
        h = padTwoDigits(h);
        m = padTwoDigits(m);
        s = padTwoDigits(s);
        
        // Only the two largest units are shown: 3725 s prints "01:02" (hours:minutes), 90061 s
        // prints "1:01" (days are not padded), and 45 s prints "00:45".
        if(day >= 1){
        	
        	sbResult.append(d).append(":").append(h);
        	
        }else if(hour >= 1){
        	sbResult.append(h).append(":").append(m);
        	
        }else if(min >= 1){
        	
        	sbResult.append(m).append(":").append(s);
        	
        }else{
        	sbResult.append("00").append(":").append(s);
        }
       
        return String.valueOf(sbResult.toString()); 
    }
    
    public static String padTwoDigits(String digit) {
        switch (digit.length()) {
            // Only one-character strings get a leading zero; longer strings are returned
            // unchanged.
            case 1: digit = "0"+ digit;
            default:
                break;
        }
        return digit;
    }
}
