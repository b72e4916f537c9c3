/*
 * Copies a file's bytes either to another path or into a caller's stream, reading 10 KB at a time.
 * Both methods return true on success, and false when the source does not exist or any I/O error
 * occurs, logging instead of throwing.
 */
package com.privirix.sdk.Toolkit;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The destination is created or overwritten. The source is checked first, so a missing file
     * logs a warning rather than an exception.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        Log.d(TAG, "oldPath = " + oldPath);
        Log.d(TAG, "newPath = " + newPath);
        try {
            File sourceFile = new File(oldPath);
            if (sourceFile.exists()) {
                // Both streams are closed however the copy ends.
                try (InputStream inStream = new FileInputStream(oldPath);
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024 * 10];// 10K 缓存区
                    int byteread = 0;
                    int bytesum = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        // Prints the running byte total after each chunk, e.g. 10240, 20480, 25000
                        // for a 25000-byte file.
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }

                return true;
            } else {
                Log.w(TAG, String.format("文件(%s)不存在。", oldPath));
            }
        } catch (Exception e) {
            Log.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Takes over the caller's stream: out is closed after a successful copy, so the caller cannot
     * write to it afterwards.
     */
    public static boolean copyFile(String oldPath, OutputStream out) {
        Log.d(TAG, "oldPath = " + oldPath);
        try {
            File sourceFile = new File(oldPath);
            if (sourceFile.exists()) {

                // The source is closed however the copy ends.
                try (InputStream inStream = new FileInputStream(oldPath)) {
                    byte[] buffer = new byte[1024 * 10];// 10K 缓存区
                    int byteread = 0;
                    int bytesum = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        System.out.println(bytesum);
                        out.write(buffer, 0, byteread);
                    }
                }
                // Closed by hand because out came from the caller and is not one of the
                // try-with-resources resources.
                out.close();

                return true;
            } else {
                Log.w(TAG, String.format("文件(%s)不存在。", oldPath));
            }
        } catch (Exception e) {
            Log.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();
        }

        return false;
    }
}
