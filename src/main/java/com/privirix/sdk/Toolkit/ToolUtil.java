/*
 * Collects device, app and network details, sends HTTP requests, shows toasts and dialogs, and
 * copies media into the shared gallery for a Cocos2d-x game, all through static methods. Most
 * methods read the static currentActivity without a null check, so the host must set it before
 * calling them. FindManifestData falls back to currentApplication when no activity is set. Dialog
 * buttons and the callLua methods reach Lua through the bridge passed to setCocos2dxBridge, which
 * must be set before any of them runs. The device UUID and the SIM helper are cached in static
 * fields after first use, so later calls reuse the same objects for the life of the process.
 */
package com.privirix.sdk.Toolkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privirix.sdk.QCLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.OpenUDID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class ToolUtil {
    public static final String TAG = "ToolUtil";
    /**
     * Shared by nearly every method here, and dereferenced directly, so a null value surfaces as
     * an exception unless the method catches it (getIMEI, getIPAddress, GetPhoneNum,
     * getTargetSdkVersion and a few others do and return a default).
     */
    public static Activity currentActivity;
    /**
     * Read only by FindManifestData, as the context to use when currentActivity is null.
     */
    public static Application currentApplication;
    /**
     * Created lazily by runOnUIThread; ShowMessage and showMessage build their own Handler on each
     * call instead of using this one.
     */
    protected static Handler uiHandler;

    /**
     * Holds the bridge used for every Lua call and every Lua handle release in this class; none of
     * those uses checks it for null.
     */
    private static Cocos2dxBridge sCocos2dxBridge;

    public static Boolean isDebugMode = false;

    public static void setCocos2dxBridge(Cocos2dxBridge cocos2dxBridge) {
        sCocos2dxBridge = cocos2dxBridge;
    }

    /**
     * Run a runnable on UI thread.
     */
    public static void runOnUIThread(Runnable r) {
        // The handler is bound to the main looper rather than the caller's looper, so a Runnable
        // posted from any thread, including one with no looper, runs on the UI thread.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(r);
    }

    /**
     * Returns the label shown for the app, read through the package info of the running package; a
     * failed lookup gives null.
     */
    public static String GetBundleName() {
        String name = null;
        try {
            name = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).applicationInfo.loadLabel(currentActivity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return name;
    }

    public static String GetBundleVersion() {
        String version = null;
        try {
            version = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return version;
    }

    /**
     * A failed package lookup gives 0 rather than null, because the return type is a primitive
     * int.
     */
    public static int GetBundleVersionCode() {
        int version = 0;
        try {
            version = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
        return version;
    }

    /**
     * Name of the private SharedPreferences file that keeps the device id across app restarts.
     */
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * In-memory copy of the device id. Once set, GetDeviceUUID returns it without touching the
     * preferences again.
     */
    protected static UUID uuid;

    /**
     * Resolves the id in this order on the first call: stored value, then a name-based UUID from
     * the Android ID, then one from the telephony device id, then a random UUID. Whatever is
     * derived is written back, so later launches read the same value. Later calls in the same
     * process skip all of this and use the cached field.
     */
    public static String GetDeviceUUID() {
        if (uuid == null) {
            final SharedPreferences prefs = currentActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            // A null here means no id was stored yet, which sends control into the derivation
            // branch below.
            final String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                uuid = UUID.fromString(id);

            } else {
                // The Android ID is read first because it needs no telephony access; the device id
                // is only consulted when this value is missing or is the one excluded value.
                final String androidId = Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

                // Use the Android ID unless it's broken, in which case fallback on deviceId,
                // unless it's not available, then fallback on a random number which we store
                // to a prefs file
                try {
                    // A missing ID and this one fixed value are excluded, as the comment above
                    // says. Any other Android ID is hashed into a name-based UUID, so the same ID
                    // always gives the same UUID.
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        // If the device id is also null, a random UUID is used. It stays stable
                        // across launches only because it is saved to the preferences right after
                        // this block.
                        final String deviceId = ((TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Wraps the checked encoding exception so callers of GetDeviceUUID do not have
                    // to handle it.
                    throw new RuntimeException(e);
                }

                // Write the value out to the prefs file
                prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
            }
        }
        // Logs on every call, including calls served from the cached field.
        Log.i(TAG, "DeviceId is" + uuid.toString());
        return uuid.toString();
    }

    public static String getOpenUDID() {
        return OpenUDID.getOpenUDIDInContext();
    }

    protected static SIMCardInfo simcard_info;

    /**
     * The SIM helper is built once from currentActivity and then reused. Any exception, whether
     * from building it or from reading the number, gives null.
     */
    public static String GetPhoneNum() {
        try {
            if (simcard_info == null) {
                simcard_info = new SIMCardInfo(currentActivity);
            }
            return simcard_info.getNativePhoneNumber();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Scans the network interfaces for the one named wlan0, compared case-insensitively. Its
     * hardware address is printed as uppercase hex pairs joined by colons. For example, bytes
     * 0xA4, 0x0B give "A4:0B", since %02X prints a negative byte such as -92 as A4. It returns ""
     * when there is no wlan0, when it has no hardware address, or on any exception.
     */
    public static String getMacAddress2() {
        String macSerial = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    macBuilder.append(String.format("%02X:", b));
                }
                // Drops the trailing colon left by the loop. The length check covers a zero-length
                // address array, where there is nothing to remove.
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }

        } catch (Exception e) {
            return macSerial;
        }
        return macSerial;
    }

    /**
     * Asks WifiManager first. A null value, an empty value or that one fixed address sends the
     * lookup to the interface scan in getMacAddress2 instead.
     */
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (macAddress == null || macAddress.equals("") || macAddress.equals("02:00:00:00:00:00")) {
            return getMacAddress2();
        }
        return macAddress;
    }

    public static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * A null device id makes toLowerCase throw, and that is caught like any other failure, so the
     * caller gets "" rather than null.
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId().toLowerCase();
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static int getOsBuildVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getIPAddress() {
        try {
            WifiManager wifiManager = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        } catch (Exception ex) {
            return "127.0.0.1";
        }
    }

    public static String getDeviceSoftwareVersion() {
        try {
            TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceSoftwareVersion();
        } catch (Exception ex) {
            return "";
        }
    }

    //------get network class start------

    public static final int NETWORK_CLASS_UNKNOWN = 0;
    /**
     * These codes are returned by getNetworkClass, and getNetMode turns them into their decimal
     * text.
     */
    public static final int NETWORK_CLASS_WIFI = 1;
    public static final int NETWORK_CLASS_2G = 2;
    public static final int NETWORK_CLASS_3G = 3;
    public static final int NETWORK_CLASS_4G = 4;

    /**
     * Looks only at the active network, and only if it is connected. Wi-Fi gives 1. A mobile
     * network is graded by its subtype: for example, an LTE subtype gives 4, which getNetMode
     * reports as "4". Any subtype not listed, and any connected type other than Wi-Fi or mobile,
     * gives 0.
     */
    public static int getNetworkClass() {
        ConnectivityManager connManager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_CLASS_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                // Each listed subtype maps to one generation class. Anything missing from these
                // lists, including newer radio types, falls to the default branch.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_CLASS_2G;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_CLASS_3G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_CLASS_4G;

                    default:
                        return NETWORK_CLASS_UNKNOWN;
                }
            }

        } else { // 未连接网络
            return NETWORK_CLASS_UNKNOWN;
        }
        // Reached when the active network is connected but is neither Wi-Fi nor mobile.
        return NETWORK_CLASS_UNKNOWN;
    }

    //------get network class end------

    public static String GetBundleIdentifier() {
        // Returns the package name as read back from its own package info. A failed lookup gives
        // null.
        String packageName = null;
        try {
            packageName = currentActivity.getPackageManager().getPackageInfo(
                    currentActivity.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return packageName;
    }

    /**
     * Reads a manifest meta-data value, from the activity's package if one is set, otherwise from
     * the application's package. The value is turned into text, so an integer entry of 123 comes
     * back as "123". It returns null when the key is absent, when neither context is set, or when
     * any exception occurs; exceptions are only logged.
     */
    public static String FindManifestData(String name) {
        String result = null;
        try {
            if (ToolUtil.currentActivity != null) {
                ApplicationInfo ai = ToolUtil.currentActivity.getPackageManager()
                        .getApplicationInfo(ToolUtil.currentActivity.getPackageName(), PackageManager.GET_META_DATA);

                if (ai.metaData.containsKey(name)) {
                    result = ai.metaData.get(name).toString();
                }
            } else if (ToolUtil.currentApplication != null) {
                ApplicationInfo ai = ToolUtil.currentApplication.getPackageManager()
                        .getApplicationInfo(ToolUtil.currentApplication.getPackageName(), PackageManager.GET_META_DATA);

                if (ai.metaData.containsKey(name)) {
                    result = ai.metaData.get(name).toString();
                }
            }
        } catch (Exception e) {
            // Some exceptions carry no message, and in that case the key is logged instead, so the
            // warning still shows which lookup failed.
            if (e.getMessage() != null) {
                Log.w(TAG, e.getMessage());
            } else {
                Log.w(TAG, "FindManifestData exception, key = " + name);
            }

        }

        return result;
    }

    /**
     * Copies only the top-level keys. getString turns each value into text: a number 5 becomes
     * "5", and a nested object becomes its JSON text. Text that does not parse throws in the
     * constructor before any entry is added, so the caller gets an empty map.
     */
    public static Map<String, String> ParseJsonToMap(String jsonString) {
        Map<String, String> map = new HashMap<String, String>();
        try {

            // parse json to map
            JSONObject jsonObj = new JSONObject(jsonString);
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObj.getString(key);
                map.put(key, value);
            }
        } catch (JSONException ex) {
            Log.i(TAG, "parse json failed, ex=" + ex.getMessage());
        }
        return map;
    }

    /**
     * Behaves like ParseJsonToMap, but with a Map of Objects; every value stored is still a String
     * made by getString.
     */
    public static Map<String, Object> parseJsonToMap(String jsonString) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {

            // parse json to map
            JSONObject jsonObj = new JSONObject(jsonString);
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObj.getString(key);
                map.put(key, value);
            }
        } catch (JSONException ex) {
            Log.i(TAG, "parse json failed, ex=" + ex.getMessage());
        }
        return map;
    }

    /**
     * Puts each entry into a new JSONObject in key order. If put throws, the loop stops, and the
     * text of whatever was added before the failing entry is returned.
     */
    public static String ParseMapToJson(Map<String, Object> map) {
        JSONObject jsonObj = new JSONObject();
        try {

            for (String key : map.keySet()) {
                Object value = map.get(key);
                jsonObj.put(key, value);
            }
        } catch (JSONException ex) {
            Log.i(TAG, "build json failed, ex=" + ex.getMessage());
        }

        return jsonObj.toString();
    }

    /**
     * Sends a GET with a 20-second connect timeout and a 20-second read timeout, reads the whole
     * body into memory and decodes it as a bitmap. The status code is not checked, so any body is
     * passed to the decoder, which gives null for data it cannot decode. Exceptions also give
     * null.
     */
    public static Bitmap GetWebPng(String url) {
        try {
            Log.w(TAG, "GetWebPng: url = " + url);
            HttpGet httpRequest = new HttpGet(url);
            HttpParams httpParams = new BasicHttpParams();
            //请求超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            //读取超时
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    //用get或post发送信息
    public static String ToWebService(String url, String method,
                                      List<NameValuePair> params) {

        try {
            Log.w(TAG, "toWebService: url = " + url);
            String res = "";
            HttpRequestBase httpRequest = null;
            if ("get".equalsIgnoreCase(method)) {
                if (url.contains("?")) {
                    url += "&" + URLEncodedUtils.format(params, "UTF-8");
                } else {
                    url += "?" + URLEncodedUtils.format(params, "UTF-8");
                }
                Log.w(TAG, url);
                httpRequest = new HttpGet(url);
            } else if ("post".equalsIgnoreCase(method)) {
                httpRequest = new HttpPost(url);
                HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                ((HttpPost) httpRequest).setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                ((HttpPost) httpRequest).setEntity(entity);
            }

            HttpParams httpParams = new BasicHttpParams();
            //请求超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            //读取超时
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpclient.execute(
                    httpRequest);
            res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Log.w(TAG, "res: " + res);
            return res;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Methods other than get and post return null before any connection is opened. A post sends
     * the JSON text as the request body; a get sends no body.
     */
    public static String ToWebServiceJson(String url, String method,
                                          JSONObject jsonObj) {

        // The URL and the JSON are logged before the method is checked. The JSON text is always
        // sent exactly as jsonObj.toString() gives it, with no reformatting.
        Log.w(TAG, "ToWebServiceJson: url = " + url + ", jsonObj = " + jsonObj.toString());
        String httpMethod = "";
        if ("get".equalsIgnoreCase(method)) {
            httpMethod = "GET";
        } else if ("post".equalsIgnoreCase(method)) {
            httpMethod = "POST";
        } else {
            Log.w(TAG, "Unsupport http method:" + method);
            return null;
        }

        DataOutputStream dos = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;

        try {

            URL realUrl = new URL(url);

            conn = (HttpURLConnection) realUrl.openConnection();

            // Only a POST carries the JSON as its body; a GET with a body would be sent as a POST.
            conn.setDoOutput("POST".equals(httpMethod));
            // These setters, and setRequestProperty below, have to run before connect(), because
            // HttpURLConnection will not accept changes to the request once it is connected.
            conn.setDoInput(true);
            conn.setRequestMethod(httpMethod);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);

            // Content-Type
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // 连接
            conn.connect();

            // 数据发送
            if (conn.getDoOutput()) {
                // The JSON is written as explicit UTF-8 bytes, so the body does not depend on the
                // platform charset.
                dos = new DataOutputStream(conn.getOutputStream());
                String json = jsonObj.toString();
                dos.write(json.getBytes("UTF-8"));

                dos.flush();
                dos.close();
            }

            // 获取返回
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuffer appendBuff = new StringBuffer("");
            String tempLine;
            // readLine drops the line terminators and the lines are appended with nothing between
            // them. A body of "{", "\"a\":1", "}" on three lines comes back as {"a":1}.
            while ((tempLine = reader.readLine()) != null) {
                // Each line was decoded with the platform default charset. Re-encoding it with
                // that default and decoding it as UTF-8 changes nothing when the default is UTF-8,
                // as it is on Android.
                appendBuff.append(new String(tempLine.getBytes(), "utf-8"));
            }
            Log.w(TAG, "res: " + appendBuff);
            reader.close();

            conn.disconnect();
            return appendBuff.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the streams and the connection when an error status or a failed read ends
            // the request early.
            try {
                if (dos != null) dos.close();
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }

        return null;
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, or null if the
     * digest or the encoding is unavailable.
     */
    public static String stringToMD5(String plainText) {
        //定义一个字节数组
        byte[] secretBytes = null;
        try {
            //生成一个MD5计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //对字符串计算摘要
            md.update(plainText.getBytes("UTF-8"));
            //获得摘要数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        //将摘要转换为16进制字符串，每个字节两位，不足补0
        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte b : secretBytes) {
            // The mask turns a signed byte into 0–255: -1 becomes 255 and prints as "ff". A value
            // such as 10 prints as "a", so the zero pad below makes it "0a" and keeps every byte
            // two characters wide.
            int value = b & 0xff;
            if (value < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(value));
        }
        return md5code.toString();
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the cast, which rounds positive results
     * to the nearest integer. For example, 10 dp at density 2.75 is 27.5 + 0.5, which becomes 28
     * px. The cast truncates toward zero, so -10 dp gives -27.5 + 0.5, which becomes -27.
     */
    public static int dip2px(float dpValue) {
        final float scale = currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This is the inverse of dip2px with the same rounding. For example, 28 px at density 2.75 is
     * 10.18 + 0.5, which becomes 10 dp.
     */
    public static int px2dip(float pxValue) {
        final float scale = currentActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Returns the width and height in pixels from the resources' display metrics, and logs them
     * together with the density dpi.
     */
    public static Point getScreenMetrics() {
        //取得窗口属性
        DisplayMetrics dm = currentActivity.getResources().getDisplayMetrics();
        //窗口的宽度
        int screenWidth = dm.widthPixels;
        //窗口高度
        int screenHeight = dm.heightPixels;
        QCLogger.i("Screen Metrics: Width = " + screenWidth + " Height = " + screenHeight + " densityDpi = " + dm.densityDpi);
        return new Point(screenWidth, screenHeight);
    }

    /**
     * Divides height by width as floats. For example, 2340 by 1080 gives about 2.1667, so portrait
     * screens give values above 1 and landscape screens give values below 1.
     */
    public static float getScreenRate() {
        Point screenSize = getScreenMetrics();
        float height = screenSize.y;
        float width = screenSize.x;
        return (height / width);
    }

    /**
     * Returns null unless external storage reports that it is mounted.
     */
    public static String getSDCardPath() {
        String sdcard_path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcard_path = Environment.getExternalStorageDirectory().toString();
        }
        return sdcard_path;
    }

    /**
     * Reads the file path stored in the media DATA column of the first row the content resolver
     * returns for this URI, and closes the cursor before returning.
     */
    public static String uri2File(Uri uri) {
        String img_path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = currentActivity.getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        img_path = cursor.getString(column_index);// 图片在的路径
        cursor.close();
        return img_path;
    }

    /**
     * Always posts to the main looper, whatever thread calls it. Any exception while building or
     * showing the toast is swallowed, so a failure shows nothing and reports nothing.
     */
    public static void ShowMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Same as ShowMessage, but the text comes from a string resource id.
     */
    public static void showMessage(final int res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(currentActivity, res, Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * okFunc and cancelFunc are Lua function handles held by the bridge. Button callbacks run on
     * the UI thread and pass their Lua work to the bridge's GL thread. Each of the three dialog
     * outcomes (OK, cancel, back key) releases both handles there.
     */
    public static void nativeConfirm(final String title, final String message, final String okText,
                                     final String cancelText, final int okFunc, final int cancelFunc) {

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The activity is checked inside the Runnable because it may have started
                // finishing between the post and the time this runs.
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    // isDestroyed exists only from API 17, so older versions rely on the
                    // isFinishing check alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed()) {
                        Log.e(TAG, "activity is destroyed");
                        return;
                    }
                    // 标题
                    TextView titleView = new TextView(currentActivity);
                    titleView.setText(title);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextSize(20);
                    titleView.setTextColor(Color.parseColor("#000000"));
                    titleView.setPadding(10, 10, 10, 10);
                    // 内容
                    TextView msgView = new TextView(currentActivity);
                    msgView.setText(message);
                    msgView.setGravity(Gravity.CENTER);
                    msgView.setTextSize(16);
                    msgView.setPadding(10, 10, 10, 10);

                    // Builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setCustomTitle(titleView);
                    builder.setView(msgView);
                    // The dialog is dismissed before the Lua work is queued, so it closes at once
                    // whatever the Lua function later does.
                    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            sCocos2dxBridge.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    sCocos2dxBridge.callLuaFunctionWithString(okFunc, "");
                                    // Release comes after the call so the handle is still valid
                                    // while the function runs. Both handles are released after
                                    // the single call, so a button's callback fires at most once.
                                    sCocos2dxBridge.releaseLuaFunction(okFunc);
                                    sCocos2dxBridge.releaseLuaFunction(cancelFunc);
                                }
                            });

                        }
                    });
                    // Mirrors the OK button: it calls cancelFunc once, then releases both handles.
                    builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sCocos2dxBridge.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {

                                    sCocos2dxBridge.callLuaFunctionWithString(cancelFunc, "");
                                    sCocos2dxBridge.releaseLuaFunction(cancelFunc);
                                    sCocos2dxBridge.releaseLuaFunction(okFunc);
                                }
                            });
                        }
                    });
                    // The back key closes the dialog with neither button: neither function runs.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A button press calls dismiss(), not cancel(), so this listener does
                            // not run after OK or cancel, and the handles are not released a
                            // second time.
                            sCocos2dxBridge.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    sCocos2dxBridge.releaseLuaFunction(okFunc);
                                    sCocos2dxBridge.releaseLuaFunction(cancelFunc);
                                }
                            });
                        }
                    });
                    // Builder
                    Dialog dialog = builder.create();
                    // A touch outside the dialog leaves it open, so only the two buttons or the
                    // back key can close it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // 按钮
                    Button btOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    // Both buttons are given the same LayoutParams object with weight 10, so the
                    // spare space in the button row is shared equally between them.
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btOK.getLayoutParams();
                    params.weight = 10.0f;
                    btOK.setLayoutParams(params);
                    btCancel.setLayoutParams(params);
                } else {
                    Log.e(TAG, "activity is finishing");
                }
            }
        });
    }

    /**
     * Shows a single-button alert with no Lua callback. Because the dialog is not cancelable, the
     * back key cannot close it; only OK can. The message goes through setMessage rather than a
     * custom view.
     */
    public static void nativeAlert(final String title, final String message, final String okText) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (currentActivity != null && !currentActivity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed()) {
                        Log.e(TAG, "activity is destroyed");
                        return;
                    }
                    TextView tv = new TextView(currentActivity);
                    tv.setText(title);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(20);

                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setMessage(message);
                    builder.setCustomTitle(tv);
                    builder.setCancelable(false);
                    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Log.e(TAG, "activity is finishing");
                }
            }
        });
    }

    /**
     * Reports true only when there is an active network and its state is CONNECTED; no active
     * network gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Like GetBundleName, it returns the app label, but a failed lookup gives "" instead of null.
     */
    public static String getApplicationName() {
        String applicationName = "";
        try {
            PackageManager packageManager = currentActivity.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(currentActivity.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return "";
        }

        return applicationName;
    }

    /**
     * The service is taken from the application context rather than from the activity itself.
     */
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperatorName() {
        return getTelephonyManager().getSimOperatorName();
    }

    public static String getSimCountryIso() {
        return getTelephonyManager().getSimCountryIso();
    }

    public static String getNetworkCountryIso() {
        return getTelephonyManager().getNetworkCountryIso();
    }

    /**
     * The SIM operator string starts with the three-digit country code. For example, "12345" gives
     * "123" here and "45" from getMobileNetworkCode. An operator string shorter than three
     * characters, or one containing the text "null", gives "".
     */
    public static String getMobileCountryCode() {
        String operator = getTelephonyManager().getSimOperator();
        if (operator.contains("null") || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }

    /**
     * Returns everything after the first three characters, so a network code of two or three
     * digits is kept whole.
     */
    public static String getMobileNetworkCode() {
        String operator = getTelephonyManager().getSimOperator();
        if (operator.contains("null") || operator.length() < 3) {
            return "";
        }
        return operator.substring(3);
    }

    /**
     * Blocks the calling thread for 1000 ms, then finishes the activity and ends the process with
     * System.exit(0). An interrupt only cuts the wait short; the exit still happens.
     */
    public static void exitSystem() {
        try {
            Log.d(TAG, "Sleep 1s to set wait PushEvent");
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        currentActivity.finish();
        System.exit(0);
    }

    /**
     * Does exactly what exitSystem does, including the one-second wait.
     */
    public static void simpleExitSystem() {
        exitSystem();
    }

    /**
     * Despite its name, it checks running services, not tasks. It returns true if any service's
     * package name contains the pattern as a substring, so "com.example" matches
     * "com.example.app". Integer.MAX_VALUE puts no limit on how many services are listed.
     */
    public static boolean isTaskRunning(String packageNamePatten) {
        ActivityManager manager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo aRunningServiceInfo : runningServiceInfos) {
            if (aRunningServiceInfo.service.getPackageName().contains(packageNamePatten)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serialises the object with a new Gson instance on each call. Any exception gives "", while a
     * null object gives Gson's text "null".
     */
    public static String toJson(Object object) {
        String jsonStr = "";
        Gson gson = new Gson();
        try {
            jsonStr = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Returns 0 if reading the application info throws, for example when no activity is set. The
     * save-to-album methods compare this value against API 29.
     */
    public static int getTargetSdkVersion() {
        int targetVersion = 0;
        try {
            targetVersion = currentActivity.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetVersion;
    }

    /**
     * Returns the app's private files directory. saveImageToGallery reads its source image from
     * here.
     */
    public static String getWritablePath() {
        File file = currentActivity.getFilesDir();
        return file.getAbsolutePath();
    }

    /**
     * Looks up the framework dimension named status_bar_height. A resource id of 0 means it was
     * not found, and the height stays 0.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        Context context = ToolUtil.currentActivity.getApplicationContext();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Reads an integer from the global system settings table; a key that is missing gives 0.
     */
    public static int getGlobalIntSettings(String key) {
        Activity mainActivity = ToolUtil.currentActivity;
        ContentResolver cr = mainActivity.getApplicationContext().getContentResolver();
        return Settings.Global.getInt(cr, key, 0);
    }

    /**
     * Wraps the name and the arguments into one JSON object, for example
     * {"funcName":"f","funcArgs":"x"}, and passes it as text to the global Lua function
     * handleJavaFuncRequest. funcArgs is stored as a string, so JSON passed in funcArgs arrives
     * escaped. Unlike the dialog callbacks, this method does not post to runOnGLThread itself.
     */
    public static void callLuaCallBack(String funcName, String funcArgs) {
        try {
            JSONObject json = new JSONObject();
            json.put("funcName", funcName);
            json.put("funcArgs", funcArgs);
            sCocos2dxBridge.callLuaGlobalFunctionWithString("handleJavaFuncRequest", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void callLuaGlobalFunction(String funcName, String funcArgs) {
        sCocos2dxBridge.callLuaGlobalFunctionWithString(funcName, funcArgs);
    }

    /**
     * getNetworkInfo gives null on a device without that network type, and that case gives false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            return wifiNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null) {
            return mobileNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * The result is in KiB, and the initial value is returned unchanged
     * if StatFs throws. Example for the pre-18 branch: 1000 blocks of 4096 bytes is 4096000 bytes,
     * or 4000.0.
     */
    public static float getAvailableInternalMemorySize() {
        // Uses getAvailableBytes from API 18. Older versions multiply the available block count by
        // the block size.
        float sizeKiB = 4.2949674E8f;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sizeKiB = stat.getAvailableBytes() / 1024f;
            } else {
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Both factors are longs, so the product is taken in long arithmetic and only the
                // division by 1024f turns it into a float.
                sizeKiB = availableBlocks * blockSize / 1024f;
            }
        } catch (Exception e) {

        }
        Log.d(TAG, "getAvailableInternalMemorySize sizeBytes = " + sizeKiB);
        return sizeKiB;
    }

    /**
     * Returns total RAM in KiB. totalMem / 1024 is integer division before the float conversion,
     * so 3,000,000,000 bytes gives 2929687, not 2929687.5. Below API 16, or if an exception is
     * thrown, the initial value is returned unchanged.
     */
    public static float getPhysicalMemory() {
        float totalMem = 4.2949674E8f;
        try {
            ActivityManager manager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryinfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalMem = memoryinfo.totalMem / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getPhysicalMemory sizeBytes = " + totalMem);
        return totalMem;
    }

    /**
     * Same calculation as getPhysicalMemory, but for available memory, and it starts at 0, so 0 is
     * returned below API 16 or on an exception.
     */
    public static float getAvailMemory() {
        float availMem = 0;
        try {
            ActivityManager manager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                availMem = memoryInfo.availMem / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availMem;
    }

    /**
     * The activity is captured once, so later changes to currentActivity do not affect this
     * dialog. The dialog is not cancelable, so the OK button is the only way to close it. OK calls
     * okFunc once on the GL thread and then releases the handle.
     */
    public static void nativeAlert(final String title, final String message, final String okText, final int okFunc) {
        final Activity activity = currentActivity;
        Log.d(TAG, "nativeAlert: title = " + title + ", message = " + message + ", okText = " + okText);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (activity != null && !activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                        Log.e(TAG, "activity is destroyed");
                        return;
                    }
                    TextView tv = new TextView(activity);
                    tv.setText(title);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(20);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setCustomTitle(tv);
                    builder.setCancelable(false);
                    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sCocos2dxBridge.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    sCocos2dxBridge.callLuaFunctionWithString(okFunc, "");
                                    sCocos2dxBridge.releaseLuaFunction(okFunc);
                                }
                            });

                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Log.e(TAG, "activity is finishing");
                }
            }
        });
    }

    /**
     * Returns the current locale as JSON text, such as {"language":"en","country":"US"}. The
     * country is "" for a locale that has only a language.
     */
    public static String getSysLang() {
        Log.d(TAG, "getSysLang");
        Locale curlocale = currentActivity.getResources().getConfiguration().locale;
        String currLanguage = curlocale.getLanguage();
        String currCountry = curlocale.getCountry();
        JSONObject js = new JSONObject();
        try {
            js.put("language", currLanguage);
            js.put("country", currCountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    /**
     * The float is truncated to whole milliseconds, so 150.9 vibrates for 150 ms. Any exception,
     * such as a missing vibrate permission, is printed and ignored.
     */
    public static void vibrate(final float millisecond) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator;
                try {
                    vibrator = (Vibrator) currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate((int) millisecond);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops any vibration in progress. Like vibrate, it runs on the UI thread and prints and
     * ignores exceptions.
     */
    public static void cancelVibrate() {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator;
                try {
                    vibrator = (Vibrator) currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the network class code as text; Wi-Fi gives "1".
     */
    public static String getNetMode() {
        return Integer.toString(getNetworkClass());
    }

    /**
     * Builds the launch intent for its own package, finishes the current activity and asks for the
     * new start before System.exit ends the process. That way the start request has already been
     * sent when the virtual machine stops.
     */
    public static void restartApp() {
        Log.d(TAG, "restartApp");
        Intent launchIntent = currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getBaseContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //重新启动的activity添加到栈顶
        currentActivity.finish();//干掉当前的activity
        currentActivity.startActivity(launchIntent); //开始新的activity
        java.lang.System.exit(0); //干掉当前的虚拟机
    }

    public static int getKeyboardHeight() {
        Log.d(TAG, "getKeyboardHeight");
        int keyboardHeight = 0;
        return keyboardHeight;
    }

    /**
     * Gives a new random UUID on every call, unlike GetDeviceUUID, whose value is stored and
     * reused.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Finds the name of the process running this code by looking up its own pid.
     */
    public static String getCurrentProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    /**
     * Walks the running app processes looking for the pid. It returns null when the list is
     * unavailable or when no process has that pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Reports true when a package info lookup for the name succeeds. NameNotFoundException is
     * printed and gives false.
     */
    public static boolean isAppInstalled(String packageName) {
        PackageManager pm = currentActivity.getPackageManager();
        boolean installed = false;
        try {
            if (pm.getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * Copies "<files dir>/image" to "<external storage>/path/image". For example, image "a.png"
     * and path "Pics" go to "<sd>/Pics/a.png". mkdir creates only the last directory level, and
     * its result is ignored; a failed copy gives false. After a good copy, a media scan broadcast
     * is sent for the new file.
     */
    public static boolean saveImageToGallery(String image, String path) {
        Log.d(TAG, "saveImageToGallery: image = " + image + ", path = " + path);
        String inputFile = ToolUtil.getWritablePath() + "/" + image;
        Log.d(TAG, inputFile);

        String extFile = ToolUtil.getSDCardPath() + "/" + path;
        File filepath = new File(extFile);
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        extFile = extFile + "/" + image;
        Log.d(TAG, extFile);
        if (!FileUtil.copyFile(inputFile, extFile)) {
            Log.d(TAG, "Copy file to sdcard fail.");
            return false;
        }
        Log.d(TAG, extFile);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(extFile));
        intent.setData(uri);
        currentActivity.sendBroadcast(intent);
        return true;
    }

    /**
     * Gives "" if the file does not exist. Otherwise the extension is matched as a substring
     * anywhere in the path, in the order .mp4, .png, .jpg, so "clip.mp4.bak" still counts as
     * video/mp4. Any other file has only its image header decoded, without allocating pixels, and
     * the decoder's MIME type is returned; that is null when the header is not a recognised image.
     */
    public static String getMimeType(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        if (filePath.indexOf(".mp4") != -1) {
            return "video/mp4";
        } else if (filePath.indexOf(".png") != -1) {
            return "image/png";
        } else if (filePath.indexOf(".jpg") != -1) {
            return "image/jpeg";
        }
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outMimeType;
    }

    /**
     * On API 29 and up, with targetSdk at least 29, it inserts a MediaStore video entry named
     * after the source file, streams the bytes into it and ignores path. Otherwise it copies the
     * file to "<external storage>/path", but if that file already exists it returns true without
     * copying. Either way, a media scan broadcast is sent for the resulting URI.
     */
    public static boolean saveVideoToAlbumIfNeed(String inputFile, String path) {
        File src = new File(inputFile);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getTargetSdkVersion() >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, src.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, src.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            uri = ToolUtil.currentActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Log.d(TAG, "Insert file to resolver failed.");
                return false;
            }
            try {
                OutputStream out = ToolUtil.currentActivity.getContentResolver().openOutputStream(uri);
                FileUtil.copyFile(inputFile, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String extFile = ToolUtil.getSDCardPath() + "/" + path;
            File filepath = new File(extFile);
            if (filepath.exists()) {
                return true;
            }
            // Takes the parent directory from the last "/". For example, path "Movies/clip.mp4"
            // gives "<sd>/Movies", and only that one level is created if it is missing.
            String dir = extFile.substring(0, extFile.lastIndexOf("/"));
            filepath = new File(dir);
            if (!filepath.exists()) {
                filepath.mkdir();
            }

            if (!FileUtil.copyFile(inputFile, extFile)) {
                Log.d(TAG, "Copy file to sdcard fail.");
                return false;
            }
            uri = Uri.fromFile(new File(extFile));
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(uri);
        currentActivity.sendBroadcast(intent);
        return true;
    }

    /**
     * On API 29 and up, with targetSdk at least 29, it inserts a MediaStore image under DCIM with
     * the MIME type found by getMimeType and sends no scan broadcast. Otherwise it deletes any
     * existing file at "<external storage>/path" so the copy replaces it, unlike the video method,
     * and then sends the scan broadcast.
     */
    public static boolean saveImageToAlbumIfNeed(String inputFile, String path) {
        File src = new File(inputFile);
        Uri uri;
        String mimeType = getMimeType(inputFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getTargetSdkVersion() >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, src.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, src.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            uri = ToolUtil.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Log.d(TAG, "Insert file to resolver failed.");
                return false;
            }
            try {
                OutputStream out = ToolUtil.currentActivity.getContentResolver().openOutputStream(uri);
                FileUtil.copyFile(inputFile, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String extFile = ToolUtil.getSDCardPath() + "/" + path;
            File filepath = new File(extFile);
            if (filepath.exists()) {
                filepath.delete();
            }
            String dir = extFile.substring(0, extFile.lastIndexOf("/"));
            filepath = new File(dir);
            if (!filepath.exists()) {
                filepath.mkdir();
            }

            if (!FileUtil.copyFile(inputFile, extFile)) {
                Log.d(TAG, "Copy file to sdcard fail.");
                return false;
            }
            uri = Uri.fromFile(new File(extFile));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
            currentActivity.sendBroadcast(intent);
        }

        return true;
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. get is static, so the receiver
     * passed to invoke is ignored. Any reflection failure leaves the initial "".
     */
    public static String getEMUIVersion() {
        String version = "";
        try {
            final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getDeclaredMethod("get", new Class<?>[]{String.class});
            version = (String) get.invoke(systemProperties, new Object[]{"ro.build.version.emui"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Any exception, including one caused by a package that has no launch intent, gives false.
     */
    public static boolean startApp(String packageName) {
        try {
            Intent intent = currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            currentActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports true from API 24 onward.
     */
    public static boolean isSupportFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Opens the system settings page for this app, using a "package:" URI built from the app's own
     * package name. Exceptions are printed.
     */
    public static void gotoAppSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ToolUtil.currentActivity.getApplicationContext().getPackageName(), null);
            intent.setData(uri);
            ToolUtil.currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches overwrite the 60.0 start value, so it is never returned. API 23 and up read
     * the current display mode's rate.
     */
    public static float getScreenRefreshRate() {
        float refreshRate = 60.0f;
        Display display = ((WindowManager) ToolUtil.currentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshRate = display.getMode().getRefreshRate();
        } else {
            refreshRate = display.getRefreshRate();
        }
        return refreshRate;
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process. It joins the output lines with no separator
     * and lowercases them, which lets isEmulator compare against lowercase words. An IOException
     * gives "".
     */
    public static String getCPUInfo() {
        String info = "";
        String[] cpuInfo = {"/system/bin/cat", "/proc/cpuinfo"};

        try {
            ProcessBuilder cmd = new ProcessBuilder(cpuInfo);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }

            responseReader.close();
            info = sb.toString().toLowerCase();
            return info;
        } catch (IOException e) {
            return info;
        }
    }

    /**
     * Appends a comma after every entry, including the last, so ["arm64-v8a","armeabi-v7a"] gives
     * "arm64-v8a,armeabi-v7a,". Before API 21 only the two legacy ABI fields are listed.
     */
    public static String getAbiStr() {
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : abis) {
            stringBuilder.append(item).append(',');
        }
        return stringBuilder.toString();
    }

    /**
     * Reports true if the lowercased CPU info contains "intel" or "amd". Failing that, it reports
     * true if the ABI list contains "x86". The CPU info is read first, and the ABI list is checked
     * only when it gives no match.
     */
    public static boolean isEmulator() {
        String cpuInfo = getCPUInfo();
        Log.d(TAG, "cpuInfo = " + cpuInfo);
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return true;
        }
        cpuInfo = getAbiStr();
        Log.d(TAG, "abiStr = " + cpuInfo);
        if (cpuInfo.contains("x86") || cpuInfo.contains("x86_64")) {
            return true;
        }
        return false;
    }
}
