/*
 * Downloads the file at path over HTTP into update.apk in the app's external files directory,
 * overwriting any earlier copy, and advances the dialog's progress by the bytes read. Any network
 * or file error is thrown to the caller.
 */
package mybank.nicelife.com.user.ui;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包，边下载边更新进度条。在子线程调用。
 */
public class DownLoadManager {

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        // 文件大小作为进度条最大值
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File file = new File(pd.getContext().getExternalFilesDir(null), "update.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // Writes each chunk as it is read, up to 1024 bytes at a time, and reports the running
        // total; three full reads, for example, report 3072.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        conn.disconnect();
        return file;
    }
}
