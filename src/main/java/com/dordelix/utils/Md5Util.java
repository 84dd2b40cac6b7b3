/*
 * Hashes a string with MD5 and returns the 16 digest bytes as 32 uppercase hex characters.
 */
package com.dordelix.utils;

import java.security.MessageDigest;

public final class Md5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5Hex(String in) {
        // Null or empty input returns "" without hashing.
        if (in == null || in.equals(""))
            return "";
        MessageDigest digest;
        String resStr = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            if (digest == null) return resStr;
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // where that charset differs.
            digest.update(in.getBytes());
            byte[] bytes = digest.digest();
            final int tmp = bytes.length;
            final StringBuilder ret = new StringBuilder(tmp * 2);
            for (int i = 0; i < tmp; i++) {
                // High nibble first, masked so negative bytes still index 0 to 15; byte 0xA3 gives
                // "A" then "3".
                ret.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
                ret.append(HEX_DIGITS[bytes[i] & 0x0F]);
            }
            resStr = ret.toString();
        }
        catch(Exception e){
        }
        // On any exception, the "" assigned before the try is returned.
        return resStr;
    }

}
