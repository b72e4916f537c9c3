/*
 * Checks ToolUtil's read-only device helpers against Robolectric shadows, with a fresh LuaHost
 * activity set up before each test. Device identity depends on two caches: the static
 * ToolUtil.uuid and the "device_id.xml" preferences. The test clears one or both to act as a new
 * process or a new install, then changes the Android ID or device id and checks which value the
 * UUID is built from. The remaining tests set network, Wi-Fi, telephony, memory and storage
 * shadows and the resource qualifiers, then check the values derived from them.
 */
package com.privirix.sdk.Toolkit;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App/bundle info, device identity, network and carrier, screen, memory and locale. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilDeviceTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = LuaHost.start();
    }

    @Test
    public void appAndBundleInfo() {
        // These values come from the test build's manifest and resources.
        assertEquals("Snail", ToolUtil.GetBundleName());
        assertEquals("Snail", ToolUtil.getApplicationName());
        assertEquals("0.12.240417.11-0.3.0", ToolUtil.GetBundleVersion());
        assertEquals(27, ToolUtil.GetBundleVersionCode());
        assertEquals("com.privirix.snail.android.na", ToolUtil.GetBundleIdentifier());
        assertEquals(34, ToolUtil.getTargetSdkVersion());
        assertTrue(ToolUtil.FindManifestData("com.privirix.plugins").length() > 0);
        // A key absent from the manifest metadata returns null.
        assertNull(ToolUtil.FindManifestData("no.such.key"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), ToolUtil.getWritablePath());
        // There is no SD card path until external storage is mounted.
        assertNull(ToolUtil.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().toString(), ToolUtil.getSDCardPath());
    }

    @Test
    public void deviceIdentity() throws Exception {
        ContentResolver cr = activity.getContentResolver();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "5f3c2a1b0d9e8f7a");
        // The id is cached in this static, so clearing it forces the next call to read the
        // preferences or build a new id.
        ToolUtil.uuid = null;
        String id = ToolUtil.GetDeviceUUID();
        // The id is the name-based UUID of the Android ID's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("5f3c2a1b0d9e8f7a".getBytes("utf8")).toString(), id);
        assertEquals("5f3c2a1b0d9e8f7a", ToolUtil.getAndroidID());
        // Kept in prefs: a new process gets the same id even when the Android ID changes.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "0000000000000001");
        ToolUtil.uuid = null;
        assertEquals(id, ToolUtil.GetDeviceUUID());

        // The known broken Android ID is refused in favour of the device id.
        activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
        ToolUtil.uuid = null;
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With no device id set, getIMEI gives an empty string rather than null.
        assertEquals("", ToolUtil.getIMEI());
        shadowOf(tm).setDeviceId("35693803564380A");
        assertEquals(UUID.nameUUIDFromBytes("35693803564380A".getBytes("utf8")).toString(), ToolUtil.GetDeviceUUID());
        // getIMEI returns the device id in lower case, while the UUID was built from it as given.
        assertEquals("35693803564380a", ToolUtil.getIMEI());
        // so is a missing one
        activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
        ToolUtil.uuid = null;
        // A null Android ID falls back to the same device id.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, null);
        assertEquals(UUID.nameUUIDFromBytes("35693803564380A".getBytes("utf8")).toString(), ToolUtil.GetDeviceUUID());

        String openUdid = ToolUtil.getOpenUDID();
        // The open UDID is 32 lower-case hex digits.
        assertTrue(openUdid.matches("[0-9a-f]{32}"));
        LuaHost.start();
        // The value survives a new host activity, so it is kept beyond the activity.
        assertEquals(openUdid, ToolUtil.getOpenUDID());
        // getUUID makes a new value on each call.
        assertNotEquals(ToolUtil.getUUID(), ToolUtil.getUUID());

        // Clearing the cached SIM info makes the next calls read the telephony shadow set below.
        ToolUtil.simcard_info = null;
        // The manager comes from ToolUtil.currentActivity, which now points at the activity from
        // the second LuaHost.start, not at the one from setUp.
        tm = (TelephonyManager) ToolUtil.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("+15550100");
        shadowOf(tm).setDeviceSoftwareVersion("12");
        assertEquals("+15550100", ToolUtil.GetPhoneNum());
        assertEquals("12", ToolUtil.getDeviceSoftwareVersion());
    }

    @Test
    public void networkAndCarrier() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The active network and the mobile slot hold the same LTE info, while the Wi-Fi slot is
        // empty.
        shadowOf(cm).setActiveNetworkInfo(lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // An LTE subtype is classed as 4G.
        assertEquals(ToolUtil.NETWORK_CLASS_4G, ToolUtil.getNetworkClass());
        assertTrue(ToolUtil.isNetworkAvailable());
        assertTrue(ToolUtil.isMobileConnected());
        assertFalse(ToolUtil.isWifiConnected());
        // The subtype is changed on the same object, so getNetMode sees EDGE at once and reports
        // "2".
        shadowOf(lte).setSubType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2", ToolUtil.getNetMode());
        // With no active network, the class falls back to unknown.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ToolUtil.NETWORK_CLASS_UNKNOWN, ToolUtil.getNetworkClass());
        assertFalse(ToolUtil.isNetworkAvailable());

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifiInfo).setMacAddress("a0:b1:c2:d3:e4:f5");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // The address set on the Wi-Fi connection comes back as a dotted string.
        assertEquals("192.168.1.20", ToolUtil.getIPAddress());
        assertEquals("a0:b1:c2:d3:e4:f5", ToolUtil.getMacAddress());

        TelephonyManager tm = ToolUtil.getTelephonyManager();
        shadowOf(tm).setSimOperatorName("Carrier One");
        shadowOf(tm).setSimCountryIso("kr");
        shadowOf(tm).setNetworkCountryIso("jp");
        shadowOf(tm).setSimOperator("45005");
        assertEquals("Carrier One", ToolUtil.getSimOperatorName());
        assertEquals("kr", ToolUtil.getSimCountryIso());
        assertEquals("jp", ToolUtil.getNetworkCountryIso());
        // The first three digits of the SIM operator form the country code and the rest the
        // network code: "45005" gives "450" and "05".
        assertEquals("450", ToolUtil.getMobileCountryCode());
        assertEquals("05", ToolUtil.getMobileNetworkCode());
        shadowOf(tm).setSimOperator("45");
        // An operator shorter than three digits gives empty strings for both codes.
        assertEquals("", ToolUtil.getMobileCountryCode());
        assertEquals("", ToolUtil.getMobileNetworkCode());
    }

    @Test
    @Config(qualifiers = "fr-rCA-w400dp-h800dp-xxhdpi")
    public void screenMemoryAndLocale() throws Exception {
        // xxhdpi means a density of 3, so 10 dp gives 30 px and 100 px gives 33.3 dp, cut to 33.
        assertEquals(30, ToolUtil.dip2px(10f));
        assertEquals(33, ToolUtil.px2dip(100f));
        // The 800dp by 400dp screen gives a ratio of 2.0.
        assertEquals(2.0f, ToolUtil.getScreenRate(), 0.01f);
        assertTrue(ToolUtil.getStatusBarHeight() > 0);
        assertEquals(60f, ToolUtil.getScreenRefreshRate(), 0.5f);

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4 GiB total is reported as 4194304, i.e. in KiB.
        info.totalMem = 4L << 30;
        // The extra 1023 bytes are under 1 KiB, so the available value is cut to an even 1048576.
        info.availMem = (1L << 30) + 1023;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(4194304f, ToolUtil.getPhysicalMemory(), 0f);
        assertEquals(1048576f, ToolUtil.getAvailMemory(), 0f);
        // 256 available blocks of 4096 bytes make 1048576 bytes, reported as 1024 KiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 256); // 4 KiB blocks
        assertEquals(1024f, ToolUtil.getAvailableInternalMemorySize(), 0f);

        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        assertEquals(1, ToolUtil.getGlobalIntSettings(Settings.Global.AUTO_TIME));
        // An unknown setting reads as 0.
        assertEquals(0, ToolUtil.getGlobalIntSettings("no_such_setting"));

        // The language and the region come from the fr-rCA qualifier.
        JSONObject lang = new JSONObject(ToolUtil.getSysLang());
        assertEquals("fr", lang.getString("language"));
        assertEquals("CA", lang.getString("country"));
    }
}
