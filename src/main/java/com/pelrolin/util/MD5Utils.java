/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or "" if hashing
 * throws.
 */
package com.pelrolin.util;

import java.security.MessageDigest;

//android 计算md5
public class MD5Utils {
    public static String MD5(String s) {
        String result = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; a null input throws here and is caught, giving
            // "".
            m.update(s.getBytes());
            byte[] bytes = m.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for(int i=0;i<bytes.length;i++){
                int val = bytes[i];
                // Java bytes are signed, so -1 becomes 255 and prints "ff", and 10 gets a leading
                // zero as "0a".
                if(val<0) val+=256;
                if(val<16) stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(val));
            }
            result = stringBuffer.toString();
        }catch (Exception e){
            System.out.println(e);
        }
        return result;

    }
}
