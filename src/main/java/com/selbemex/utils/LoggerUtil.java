/*
 * Logs at info level, splitting messages over 4000 characters into 4000-character chunks tagged
 * with their start offset, so a 9000-character message logs as tag0, tag4000 and tag8000, the last
 * holding 1000 characters.
 */
package com.selbemex.utils;

import android.util.Log;

public class LoggerUtil {
    /**
     * 日志长度，logcat日志超过一定的长度就不会打印，需要分段打印
     */
    public static void i(String tag,String msg){
        if(msg.length()> 4000) {
            int msgLength=msg.length();
            int maxLength=4000;
            int start=0;
            while (start<msgLength){
                if(start+maxLength<msgLength){
                    Log.i(tag+start, msg.substring(start,start+maxLength));
                }else{
                    Log.i(tag+start, msg.substring(start,msg.length()));
                }
                start+=maxLength;
            }
        }else{
            Log.i(tag, msg);
        }
    }
}
