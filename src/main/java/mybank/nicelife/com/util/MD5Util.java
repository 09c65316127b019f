/*
 * Hashes a string with MD5 over its UTF-8 bytes and writes the 16-byte digest as hex.
 */
package mybank.nicelife.com.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns byte -1 into the int 255, printed as ff; %02x pads 10 to 0a, so
                // every byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide both MD5 and UTF-8, so this only wraps the checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
