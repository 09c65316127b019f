/*
 * A null-or-blank check, plus a helper that appends size and format query parameters to an image
 * URL.
 */
package mybank.nicelife.com.util;

public class StringUtil {

    public static boolean isNullorEmpty(String str) {
        // Trims first, so text made only of whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Asks the image server for a picture of the given size in webp format.
     */
    public static String getImageUrlFormatAndWebp(int width, int height, String url) {
        if (isNullorEmpty(url)) {
            return url;
        }
        // Uses & when the URL already has a query: a.jpg?v=2 with 100 by 80 becomes
        // a.jpg?v=2&w=100&h=80&format=webp.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height + "&format=webp";
    }
}
