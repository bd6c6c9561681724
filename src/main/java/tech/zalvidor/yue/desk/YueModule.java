/*
 * Gives JavaScript device, version, push-token, notification-permission, QR-scan and app-update
 * helpers as a React Native module, and emits device events back to it. The constructor stores the
 * context in a static field that the static bridge methods and sendEvent read, so a module
 * instance must exist before they are called. Activity results are routed to a
 * YueActivityResultListener registered at construction. Device identity comes from a hash of the
 * Android ID, with a persisted random UUID as fallback. The MAC address is looked up through the
 * first non-loopback IP address.
 */
package tech.zalvidor.yue.desk;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import tech.zalvidor.yue.desk.storage.SharedPrefs;

public class YueModule extends ReactContextBaseJavaModule {
    /**
     * Request codes for the install-permission settings screen and the QR scanner, used to match
     * their activity results.
     */
    static final int REQUEST_UPDATE_APK = 1002;
    static final int REQUEST_QR_CODE = 1001;
    public static final String EVENT_NAME_DOWNLOAD_PROGRESS = "DownloadListener";
    public static final String EVENT_NAME_XG_PUSH = "XGPushListener";
    private static final String SHARE_PREFERENCE_ANDROID_ID = "SHARE_PREFERENCE_ANDROID_ID";
    static final String APK_DOWNLOAD_URL = "url";
    /**
     * Static so that static methods can reach it; it holds the context from the latest constructor
     * call and is null before any.
     */
    static ReactApplicationContext context;

    static final String EVENT_CALLBACK_QR_CODE = "EVENT_CALLBACK_QR_CODE";

    private final ActivityEventListener mActivityEventListener;

    private WritableMap writableMapQrCode;

    /**
     * Holds the last URL passed to upgrade, kept even when the download waits for install
     * permission.
     */
    String mUpdateApkUrl = "";

    public YueModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per instance; the context delivers activity results to it, including
        // those for REQUEST_QR_CODE and REQUEST_UPDATE_APK.
        mActivityEventListener = new YueActivityResultListener(this);
        reactContext.addActivityEventListener(mActivityEventListener);
        context = reactContext;
    }

    /**
     * Emits through the device event emitter; it needs a constructed module, because context is
     * otherwise null.
     */
    public static void sendEvent(String event, WritableMap params) {
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, params);
    }

    /**
     * Formats bytes as lowercase two-digit hex pairs joined by colons, with & 0xff keeping
     * negative bytes positive; for example, {0x0A, 0xFF} gives "0a:ff" and an empty array gives
     * "".
     */
    private static String byte2hex(byte[] buffer) {
        // The capacity is only a hint; the buffer grows to the roughly three characters per byte
        // needed.
        StringBuffer sb = new StringBuffer(buffer.length);
        String temp;
        int len = buffer.length;
        for (int n = 0; n < len; n++) {
            temp = Integer.toHexString(buffer[n] & 0xff);
            if (temp.length() == 1) {
                sb.append("0");
                sb.append(temp);
                if (n != len - 1)
                    sb.append(":");
            } else {
                if (n != len - 1)
                    sb.append(temp).append(":");
                else
                    sb.append(temp);
            }
        }
        return sb.toString();
    }

    private String getDeviceUUid() {
        String androidID = getAndroidID();
        // The sign-extended hash is the high half and the hash shifted left 32 bits is the low
        // half; a hash of 1 gives 00000000-0000-0001-0000-000100000000, and the same ID always
        // gives the same UUID.
        UUID deviceUuid = new UUID(androidID.hashCode(), ((long) androidID.hashCode() << 32));
        return deviceUuid.toString();
    }

    /**
     * Any exception along the chain, including a null interface or hardware address, yields
     * "unknown".
     */
    private String getLocalMacAddressFromIp() {
        String mac_s;
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
            mac_s = "unknown";
        }
        return mac_s;
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6, or
     * null when there is none or enumeration throws.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String getAndroidID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string so callers can hash it safely.
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * Creates a random UUID on the first call and stores it in SharedPrefs under
     * SHARE_PREFERENCE_ANDROID_ID, so later calls and launches reuse it while the stored value
     * remains.
     */
    private static String getAppUUid() {
        String androidId = SharedPrefs.getString(context, SHARE_PREFERENCE_ANDROID_ID, "");
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
            SharedPrefs.putString(context, SHARE_PREFERENCE_ANDROID_ID, androidId);
        }
        return androidId;
    }

    @ReactMethod
    public static void getAPKChannelName(Promise promise) {
        // The channel is read through ChannelReader from the static context and resolved as is.
        String channelName = ChannelReader.getChannel(context);
        promise.resolve(channelName);
    }

    private String getUUID() {
        String deviceUid = getDeviceUUid();

        // The persisted app UUID is used only when the Android-ID-based string is empty.
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = getAppUUid();
        }

        return deviceUid;
    }

    // 通过反射调用 AppOpsManager.checkOpNoThrow 检查通知权限
    private static boolean getNotificationPermissionsFor19() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            // Resolves the OP_POST_NOTIFICATION op code reflectively, then compares the mode for
            // this app's uid and package with MODE_ALLOWED.
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // Static field, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);

            return (int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any reflection failure is logged and reported as enabled.
        return true;
    }

    // 通过反射调用通知服务的 areNotificationsEnabledForPackage 检查通知权限
    private static boolean getNotificationPermissionsFor24() {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Class classNotificationManager = mNotificationManager.getClass();
            // Reaches the service object through NotificationManager's non-public getService, then
            // asks about this package name and uid.
            Method getServiceMethod = classNotificationManager.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object notificationService = getServiceMethod.invoke(mNotificationManager);
            Class serviceClass = notificationService.getClass();
            Method areNotificationsEnabled = serviceClass.getDeclaredMethod("areNotificationsEnabledForPackage", String.class,
                    Integer.TYPE);
            areNotificationsEnabled.setAccessible(true);
            Object result = areNotificationsEnabled.invoke(notificationService, pkg, uid);

            return (Boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same fallback as the AppOps check: reflection errors resolve as enabled.
        return true;
    }

    @ReactMethod
    public static void isNotificationEnabled(Promise promise) {
        // VERSION_CODES.N is API 24; for example, API 23 takes the AppOps check and API 26 the
        // notification-service check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            promise.resolve(getNotificationPermissionsFor19());
        else
            promise.resolve(getNotificationPermissionsFor24());
    }

    @Override
    public String getName() {
        return "YueModule";
    }

    @ReactMethod
    public void startQrCode() {
        Intent intent = new Intent(getReactApplicationContext(), QrCodeActivity.class);
        // Needs a current activity; the scan result comes back to the registered activity listener
        // under REQUEST_QR_CODE.
        getCurrentActivity().startActivityForResult(intent, REQUEST_QR_CODE);
    }

    @ReactMethod
    public void upgrade(String url) {
        mUpdateApkUrl = url;
        // On API 26 or later without install permission, this opens the unknown-sources settings
        // for this package and returns without downloading.
        if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            getCurrentActivity().startActivityForResult(intent, REQUEST_UPDATE_APK);
            return;
        }
        Intent mIntent = new Intent(context.getApplicationContext(), DownloadService.class);
        // Otherwise DownloadService starts at once with the URL under the extra key "url".
        mIntent.putExtra(APK_DOWNLOAD_URL, url);
        context.startService(mIntent);
    }

    @ReactMethod
    public static void getVersionCode(Promise promise) {
        // Resolves 0 when there is no context or the package lookup fails.
        int versionCode = 0;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        promise.resolve(versionCode);
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        WritableMap map = Arguments.createMap();

        // When context is null, the promise resolves with an empty map.
        if (context != null) {
            String androidLevel = String.valueOf(Build.VERSION.SDK_INT);
            String androidVersion = Build.VERSION.RELEASE;
            String deviceUid = getUUID();
            String macAddress = getLocalMacAddressFromIp();
            String model = Build.MODEL;

            String pushToken = XGPushConfig.getToken(context);

            // Falls back to 1 here, unlike 0 in getVersionCode; versionName falls back to "".
            int versionCode = 1;
            try {
                versionCode = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0)
                        .versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            String versionName = "";
            try {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0)
                        .versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // The API level is sent as a string, and buildPlatform is always 1 for this platform.
            map.putString("buildLevel", androidLevel);
            map.putInt("buildPlatform", 1);//Android平台
            map.putString("buildVersion", androidVersion);
            map.putString("deviceId", deviceUid);
            map.putString("macAddress", macAddress);
            map.putString("model", model);
            map.putString("pushToken", pushToken);
            map.putInt("versionCode", versionCode);
            map.putString("versionName", versionName);
        }

        promise.resolve(map);

    }

    @ReactMethod
    public static void getVersionName(Promise promise) {
        // Resolves "" when there is no context or the lookup fails.
        String versionName = "";
        if (context != null) {
            try {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0)
                        .versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        promise.resolve(versionName);
    }

    @ReactMethod
    public void getXGPushToken(Promise promise) {
        // Empty when context is null; otherwise the token held by the push SDK.
        String token = "";
        if (context != null)
            token = XGPushConfig.getToken(context);
        promise.resolve(token);
    }

    private WritableMap getWritableMapQrCode() {
        // Created on first use; later calls return the same map instance.
        if (writableMapQrCode == null)
            writableMapQrCode = Arguments.createMap();
        return writableMapQrCode;
    }
}
