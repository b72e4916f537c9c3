/*
 * Extracts the packaged assets.zip archive into an update_res folder under the app's files
 * directory on a background thread, and reports progress to Lua. init stores the activity and
 * target folder and must run before unzipAssets, which starts a thread that calls unzipAssetsImp
 * on the shared instance. unzipAssetsImp first counts the archive's file entries in one pass, then
 * reads the archive again, writing each file and sending a JSON progress message after every
 * entry.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.privirix.sdk.Toolkit.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipUtil
{
    private static final String TAG = "ZipUtil"; 
    private static final String ZIP_FILE_PATH = "assets.zip"; 
    private static final int DEFAULT_BUFF_SIZE = 1024;

    private static ZipUtil sInstance; 
    private static Activity sActivity;
    private String outputDir;
    
    public void init(Activity activity)
    {
        sActivity = activity;
        outputDir = new File(sActivity.getFilesDir().getAbsolutePath(), "update_res").getPath();
    }
    
    public static ZipUtil getInstance()
    {
        if (sInstance == null) 
        {
            sInstance = new ZipUtil();
        }
        return sInstance; 
    }

    /**
     * Each call starts its own thread and returns at once, so the caller learns the outcome only
     * through the Lua callbacks.
     */
    public static void unzipAssets()
    {
        Runnable runnable =  new Runnable() {
            @Override
            public void run()
            {
                getInstance().unzipAssetsImp();
            }
        };
        
        new Thread(runnable).start();
    }
    
    private void unzipAssetsImp()
    {
        // The total counts only file entries, so current reaches total exactly when the last file
        // has been written.
        int total = getFilesCount();
        int current = 0;
        // The stream, and with it the asset's descriptor, is closed however the loop ends.
        try (ZipInputStream zis = new ZipInputStream(sActivity.getAssets().openFd(ZIP_FILE_PATH).createInputStream())) {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[DEFAULT_BUFF_SIZE];
            int count;

            while ((ze = zis.getNextEntry()) != null) 
            {
                filename = ze.getName();
                Log.v(TAG, "Unzipping " + filename);
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory())
                {
                    File dir = new File(outputDir, ze.getName());
                    if (!dir.isDirectory())
                    {
                        dir.mkdirs();
                    }
                }
                else
                {
                    // 相对路径
                    String dstFullPath = new File(outputDir, ze.getName()).getPath();
                    
                    // Only file entries advance the counter, and it is raised before the write, so
                    // a failed write still leaves current one ahead.
                    ++current;
                    // Parent folders are made here as well, because an archive need not list a
                    // directory entry before the files inside it.
                    new File(dstFullPath).getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(dstFullPath))
                    {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one file.
                        while ((count = zis.read(buffer, 0, DEFAULT_BUFF_SIZE)) != -1) 
                        {
                            fout.write(buffer, 0, count);
                        }
                    }

                    zis.closeEntry();
                }

                // A message goes out for every entry, directories included; for entries "a/",
                // "a/x" and "a/y" with total 2, Lua receives current 0, 1 and 2.
                try 
                {
                    JSONObject json = new JSONObject();
                    json.put("current", current);
                    json.put("total", total);
                    ToolUtil.callLuaCallBack("onUnzipAssetsProgress", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              
                Thread.sleep(1);
            }
            // Sent only when every entry is out, so it tells Lua the extraction completed.
            ToolUtil.callLuaCallBack("onUnzipAssetsFinish", "");
        } 
        catch (Exception e) 
        {
            // On any failure, files already written stay in place and Lua receives no further
            // callback.
            e.printStackTrace();
        }
    }

    private int getFilesCount()
    {
        int result = 0;
        // AssetManager.openFd works only for an asset stored uncompressed in the package; if
        // anything throws, the method returns what it had counted so far, possibly 0.
        try (ZipInputStream zis = new ZipInputStream(sActivity.getAssets().openFd(ZIP_FILE_PATH).createInputStream()))
        {
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null)
            {
                if (!ze.isDirectory())
                    result += 1;
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return result;
    }

    private void deleteRecursive(File fileOrDirectory) 
    {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
