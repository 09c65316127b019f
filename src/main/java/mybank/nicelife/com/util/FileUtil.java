/*
 * Makes sure a directory exists, creating any missing parents with mkdirs.
 */
package mybank.nicelife.com.util;

import java.io.File;

public class FileUtil {

    /**
     * Makes the directory at path if it is missing; true when it exists afterwards.
     */
    public static boolean prepareFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns false when the path names a plain file or could not be created.
        return dir.isDirectory();
    }
}
