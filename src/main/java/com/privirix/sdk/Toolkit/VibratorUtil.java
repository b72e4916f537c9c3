/*
 * Drives device vibration from JSON command strings, using whichever Android vibration API the OS
 * version offers. vibrate parses the command and chooses a predefined effect or a custom waveform;
 * on OS versions below O, waveforms are converted into an on/off timing pattern. One Vibrator is
 * fetched lazily through ToolUtil.currentActivity's application context and cached for every later
 * call. When a waveform is set to repeat a finite number of times, a shared Timer later calls
 * stopVibrate to end the otherwise endless repeat, unless another vibration has started since.
 */
package com.privirix.sdk.Toolkit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description //Android设备振动工具
 */
public class VibratorUtil {
    public static final String TAG = "VibratorUtil";

    /**
     * Accepted input looks like {"predef":0} or {"data":[[100,255],[50,0]],"repeatTimes":3}, where
     * each data entry is a [duration ms, amplitude] pair.
     */
    private static final String JSON_KEY_PREDEF = "predef";
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_REPEAT = "repeatTimes";

    // 设备启动的振动器
    protected static Vibrator mVibrator = null;

    /**
     * Created on first use and then reused, so every scheduled stop runs on one background thread.
     */
    private static Timer mTimer = null;

    /** The stop planned for the last repeating vibration, cancelled when a new one starts. */
    private static TimerTask mStopTask = null;

    /**
     * 获取系统振动器
     */
    public static Vibrator getVibrator()
    {
        Activity activity = ToolUtil.currentActivity;
        // Once cached, the same Vibrator is returned even after ToolUtil.currentActivity changes.
        if(mVibrator == null) {
            // The application context is used, so the cached Vibrator keeps no Activity alive.
            Context context = activity.getApplicationContext();
            // From API 31 the default vibrator comes from VibratorManager; older versions get the
            // Vibrator service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager =
                    (VibratorManager) context.getSystemService(
                        Context.VIBRATOR_MANAGER_SERVICE);
                mVibrator = vibratorManager.getDefaultVibrator();
            } else {
                mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        return mVibrator;
    }

    /**
     * 设备是否具备振动功能
     */
    public static boolean hasVibrator()
    {
        Vibrator vibrator = getVibrator();
        if(vibrator == null)
            return false;
        return vibrator.hasVibrator();
    }

    /**
     * 停止振动
     */
    public static void stopVibrate()
    {
        Vibrator vibrator = getVibrator();
        if(vibrator == null)
            return;
        vibrator.cancel();
    }


    /**
     * 根据参数 开始震动
     */
    public static void vibrate(String params)
    {
        // Every failure (no vibrator, malformed JSON, bad types) is logged and swallowed, so
        // callers get no error signal.
        Log.d(TAG, "vibrate:" + params);
        Vibrator vibrator = getVibrator();
        if(vibrator == null)
        {
            Log.w(TAG, "当前手机系统不支持振动器");
            return;
        }
        if(mStopTask != null)
        {
            mStopTask.cancel();
        }
        try
        {
            JSONObject json = new JSONObject(params);
            // If both keys are present, "predef" takes precedence and "data" is ignored.
            if( json.has(JSON_KEY_PREDEF))
            {
                // 预定义震动效果
                int effectId = json.getInt(JSON_KEY_PREDEF);
                doPredefVibrate(effectId);
            }else if(json.has(JSON_KEY_DATA))
            {
                // 自定义震动效果
                JSONArray dataArray = json.getJSONArray(JSON_KEY_DATA);
                if(dataArray.length()> 0)
                {
                    // A missing repeatTimes means 0, which plays the pattern once.
                    int repeat = 0;
                    if(json.has(JSON_KEY_REPEAT))
                    {
                        repeat = json.getInt(JSON_KEY_REPEAT);
                    }

                    doCustomVibrate(dataArray, repeat);

                }else
                {
                    Log.w(TAG,"vibrate params no data!");
                }
            }else
            {
                Log.w(TAG,"vibrate params is wrong!");
            }
        }
        catch ( Exception e)
        {
            Log.w(TAG, "vibrate exception, params = " + params);
            if(e.getMessage() != null)
            {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    protected static void doPredefVibrate(int effectId)
    {
        Vibrator vibrator = getVibrator();
        // From API 29 the effect id goes straight to createPredefined. Below API 26 a plain 200 ms
        // buzz is used. In between, the id picks a strength for a 200 ms one-shot.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            vibrator.vibrate( VibrationEffect.createPredefined(effectId) );
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            vibrator.vibrate(200);
        }else {
            // -1 equals VibrationEffect.DEFAULT_AMPLITUDE, so ids other than click, tick and heavy
            // click vibrate at the device default strength.
            int amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
            switch (effectId) {
                case VibrationEffect.EFFECT_CLICK:
                    amplitude = 128;
                    break;
                case VibrationEffect.EFFECT_TICK:
                    amplitude = 64;
                    break;
                case VibrationEffect.EFFECT_HEAVY_CLICK:
                    amplitude = 192;
                    break;
                default:
                    break;
            }
            vibrator.vibrate( VibrationEffect.createOneShot(200, amplitude) );
        }
    }

    protected static void doCustomVibrate(JSONArray array, int repeatTimes)
    {
        // Devices below API 26 cannot take amplitudes, so the legacy on/off conversion is used
        // instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            doVibrateOld(array, repeatTimes);
            return;
        }

        try
        {
            Vibrator vibrator = getVibrator();

            long[] timings = new long[array.length()];
            int[] amplitudes = new int[array.length()];
            long allTimings = 0;

            for(int i=0; i< array.length(); i++)
            {
                // 获取每个 数组， 一组两个值
                JSONArray vibrateDetail = array.getJSONArray(i);
                // 获取参数的值
                long timing = vibrateDetail.getLong(0);
                int amplitude = vibrateDetail.getInt(1);

                // 添加
                timings[i] = timing;
                amplitudes[i] = amplitude;
                allTimings += timing;
            }

            // A repeat index of 0 loops the whole waveform and -1 plays it once. repeatTimes of -1
            // loops forever, values above 1 loop until the stop timer fires, and 0 or 1 play once.
            vibrator.vibrate( VibrationEffect.createWaveform(
                timings, amplitudes, (repeatTimes==-1||repeatTimes>1)?0:-1) );

            // The loop is stopped after the total duration times the count. For example,
            // [[100,255],[50,0]] with repeatTimes 3 gives 150 ms times 3, so a stop at 450 ms.
            if(repeatTimes > 1)
            {
                // 开启自动停止
                setStopTimer(allTimings * repeatTimes);
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, "doCustomVibrate exception.");
            if(e.getMessage() != null)
            {
                Log.w(TAG, e.getMessage());
            }
        }

    }

    /**
     * The legacy pattern alternates off and on durations, starting with off. Adjacent non-zero
     * segments merge into one "on" span, and a zero-amplitude segment becomes a pause only if
     * vibration came before it. For example, [[100,255],[50,0],[200,128]] becomes {0,100,50,200}.
     */
    private static void doVibrateOld(JSONArray array, int repeatTimes)
    {
        try {
            Vibrator vibrator = getVibrator();

            List<Long> timings = new ArrayList<>();
            long allTimings = 0;

            long lastTiming = 0;
            for(int i=0; i< array.length(); i++)
            {
                // 获取每个 数组， 一组两个值
                JSONArray vibrateDetail = array.getJSONArray(i);
                // 获取参数的值
                long timing = vibrateDetail.getLong(0);
                int amplitude = vibrateDetail.getInt(1);
                allTimings += timing;

                if(amplitude == 0)
                {
                    if(lastTiming > 0)
                    {
                        timings.add(lastTiming);
                        timings.add(timing);
                        lastTiming = 0;
                    }
                }else
                {
                    if(timings.isEmpty())
                    {
                        timings.add(0L);
                    }
                    lastTiming += timing;
                }
            }

            if(lastTiming > 0) {
                timings.add(lastTiming);
            }

            long[] lTimings = new long[timings.size()];
            for(int i=0; i< timings.size(); i++)
            {
                lTimings[i] = timings.get(i).longValue();
            }

            // Uses the same repeat rules as the waveform path; allTimings still counts every
            // segment, including those dropped during the conversion.
            vibrator.vibrate(lTimings, (repeatTimes==-1||repeatTimes>1)?0:-1);

            if(repeatTimes > 1)
            {
                // 开启自动停止
                setStopTimer(allTimings * repeatTimes);
            }

        }catch (Exception e)
        {
            Log.w(TAG, "doVibrateOld exception.");
            if(e.getMessage() != null)
            {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * Each call adds a new task; vibrate cancels it when the next vibration starts, so an older
     * pending stop cannot end a newer vibration.
     */
    private static void setStopTimer(long delay)
    {
        if(mTimer == null)
        {
            mTimer = new Timer();
        }

        TimerTask task = new TimerTask() {
            public void run() {
                VibratorUtil.stopVibrate();
            }
        };

        // The delay is in milliseconds, and the task calls stopVibrate on the Timer's thread
        // rather than the UI thread.
        mStopTask = task;
        mTimer.schedule(task, delay);
    }
}
