/*
 * Gathers device and app identifiers into a shared synchronized map and serves them by Info key.
 * init fills each cached entry only while it is still empty, so repeated calls keep earlier
 * values, and it reads the IMEI only when collectImei is true. get returns cached entries
 * directly, computes IP and language fresh on every call, and caches the adjust id lazily. The
 * OAID starts as an empty string and may be overwritten later by a background task when the MSA
 * SDK classes are present, or at any time through setOaid. Callers reading it right after init may
 * therefore see the empty value.
 */
package com.nortevan.base.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.nortevan.base.advertising.OaIdClient;
import com.nortevan.base.bolts.Task;
import com.nortevan.base.permission.Permission;
import com.nortevan.base.reflection.Clazz;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * android.permission.READ_PHONE_STATE
 */
public class Device {
    private static final String TAG = "sdk-base-device";

    /**
     * Cache keyed by Info constants. The OAID callback also writes it from a background thread,
     * so every access is synchronized.
     */
    private static Map<Integer, String> INFO = Collections.synchronizedMap(new HashMap<Integer, String>(100));

    @Retention(RetentionPolicy.SOURCE)
    public @interface Info {
        int APP_NAME = 0;
        int VERSION_NAME = 1;
        int LANGUAGE = 2;
        int ANDROID_ID = 3;
        int ADVERTISING_ID = 4;
        int DEVICE_ID = 5;
        int IP = 6;
        int OAID = 7;
        int IMEI = 8;
        int SERIAL = 9;
        int ADJUST_ID = 10;
    }

    public static void init(final Application context, boolean collectImei) {
        // GoatUUID must be initialised first because DEVICE_ID is later taken from
        // GoatUUID.getUuid.
        GoatUUID.init(context.getApplicationContext());
        // TextUtils.isEmpty treats null and "" alike, so entries the helpers left as "" are
        // fetched again on the next init; ADVERTISING_ID is always "", so this branch runs every
        // time.
        if (TextUtils.isEmpty(INFO.get(Info.ADVERTISING_ID))) {
            getAdvertisingId(context.getApplicationContext());
        }
        // While the OAID is still empty, each init call starts another background lookup.
        if (TextUtils.isEmpty(INFO.get(Info.OAID))) {
            getOaid(context);
        }
        if (TextUtils.isEmpty(INFO.get(Info.APP_NAME))) {
            INFO.put(Info.APP_NAME, getAppName(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.VERSION_NAME))) {
            INFO.put(Info.VERSION_NAME, getVersionName(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.ANDROID_ID))) {
            INFO.put(Info.ANDROID_ID, getAndroidId(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.DEVICE_ID))) {
            INFO.put(Info.DEVICE_ID, GoatUUID.getUuid(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.SERIAL))) {
            INFO.put(Info.SERIAL, getBuildSerial(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.ADJUST_ID))) {
            INFO.put(Info.ADJUST_ID, getAdjustId());
        }
        // The IMEI is skipped unless the caller opts in; setIMEI can fill it later.
        if (collectImei && TextUtils.isEmpty(INFO.get(Info.IMEI))) {
            INFO.put(Info.IMEI, getIMEI(context.getApplicationContext()));
        }
    }

    /**
     * Keys that init fills return null if init has not run yet, since the map has no entry for
     * them.
     */
    public static String get(@Info final int key) {
        switch (key) {
            case Info.OAID:
            case Info.IMEI:
            case Info.APP_NAME:
            case Info.DEVICE_ID:
            case Info.ANDROID_ID:
            case Info.VERSION_NAME:
            case Info.ADVERTISING_ID:
            case Info.SERIAL:
                return INFO.get(key);

            case Info.IP:
                return getIpAddress();

            case Info.LANGUAGE:
                return getLanguage();

            // The adjust id is cached only when non-empty, so an empty result is fetched again on
            // each call; getAdjustId returns "", so this case returns "" and stores nothing.
            case Info.ADJUST_ID:
                String id = INFO.get(key);
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
                id = getAdjustId();
                if (!TextUtils.isEmpty(id)) {
                    INFO.put(key, id);
                }
                return id;

            default:
                throw new IllegalArgumentException("Info Key invalid");
        }
    }

    private static String getAppName(Context context) {
        try {
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString then throws and the name falls back to "".
            int label = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0
            );
            return packageInfo.versionCode;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Falls back to 1 when the package info cannot be read.
        return 1;
    }

    private static String getVersionName(final Context context) {
        PackageManager manger = context.getPackageManager();
        try {
            PackageInfo info = manger.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Example: an English US default locale gives "en_US"; a locale with no country gives "en_".
     */
    private static String getLanguage() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return language;
    }

    @SuppressLint("HardwareIds")
    protected static String getAndroidId(final Context context) {
        try {
            final String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
            // This one specific value is treated as no id and mapped to an empty string.
            if ("9774d56d682e549c".equals(androidId)) {
                return "";
            }

            return androidId;
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores an empty string only; no advertising id source is queried.
     */
    private static void getAdvertisingId(Context context) {
        INFO.put(Info.ADVERTISING_ID, "");
    }


    /**
     * oaid获取
     *
     */
    public static void getOaid(Application context) {
        // Resets the OAID to empty first, so a previously set value is cleared even when the SDK
        // class is absent and no lookup follows.
        INFO.put(Info.OAID, "");
        if (Clazz.isDependency("com.bun.miitmdid.core.MdidSdkHelper")) {
            //开启独立线程防止阻塞主线程
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        if (Clazz.isDependency("com.bun.miitmdid.core.JLibrary")) {
                            JLibrary.InitEntry(context);
                            new OaIdClient(new OaIdClient.AppIdsUpdater() {
                                @Override
                                public void onIdsAvalid(String... ids) {
                                    // Only the first id passed to the callback is kept as the
                                    // OAID.
                                    INFO.put(Info.OAID, ids[0]);
                                }
                            }).getDeviceIds(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "移动安全联盟SDK获取oaid失败");
                    }
                    return null;
                }
            });
        }
    }

    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid：" + oaid);
        INFO.put(Info.OAID, oaid);
    }

    private static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order; IPv6 and loopback
            // addresses are skipped, and "" is returned when none is found or on SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getBuildSerial(Context context) {
        String serial = "";
        try {
            // From API 26, getSerial is used only when READ_PHONE_STATE is granted; otherwise the
            // Build.SERIAL field is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Permission.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            // The literal "unknown" is reported as an empty string.
            if (!"unknown".equals(serial)) {
                return serial;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    private static String getIMEI(Context context) {
        String imei = "";

        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephonyManager) {
                    //注意在application的AndroidManifest中添加READ_PHONE_STATE权限
                    if (Permission.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        // Below API 26 getDeviceId is used; from 26 onward getImei is tried by
                        // reflection first and then called directly if that gave nothing.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            imei = telephonyManager.getDeviceId();
                        } else {
                            try {
                                Method method = telephonyManager.getClass().getMethod("getImei");
                                //这里调用方法获取IMEI
                                method.setAccessible(true);
                                imei = (String) method.invoke(telephonyManager);
                            } catch (Exception e) {
                                imei = "";
                                Log.e(TAG, "getIMEI." + e);
                            }
                            //使用其他方法再试试
                            if (TextUtils.isEmpty(imei)) {
                                imei = telephonyManager.getImei();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "No IMEI " + e.getMessage());
        }
        // Turns a null result into "", so callers never store null.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }

        return imei;
    }

    public static void setIMEI(Context context) {
        // Always overwrites the cached IMEI, unlike init, which fills it only when it is empty and
        // collectImei is set.
        INFO.put(Info.IMEI, getIMEI(context));
    }

    private static String getAdjustId() {
        return "";
    }
}
