/*
 * Drives YueModule's methods through the test React context and checks what follows: the QR
 * scanner activity it opens and the event it sends back, the APK download through DownloadService
 * and the installer intent that comes after it, the detour through the unknown-sources settings,
 * and the device facts it resolves. Fields and helpers such as activity, server, apk, awaitEvent,
 * awaitStarted and returnResult come from AppTestBase; each upgrade run sets apk before the
 * download, and the saved file is compared with it.
 */
package tech.zalvidor.yue.desk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class YueModuleTest extends AppTestBase {
    /**
     * Finds the module by class in the context's module list; the result is null if no package
     * registered it.
     */
    private YueModule yueModule() {
        return reactContext.getNativeModule(YueModule.class);
    }

    /** A 640x480 NV21 preview frame showing the text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        // A 400x400 QR matrix is drawn at offset (120, 40), leaving 120 columns on each side
        // (120+400+120=640) and 40 rows above and below (40+400+40=480).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full 640x480 luma plane followed by interleaved chroma at a quarter of that
        // size: 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 leaves the chroma bytes neutral; the loop then overwrites only the first 307200 luma
        // bytes.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                // Dark modules get luma 0 and every other pixel gets 255, so the code sits on a
                // white field.
                nv21[y * 640 + x] = dark ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void scansQrCodes() throws Exception {
        // The second text is not ASCII, so it checks that it survives encoding with the UTF-8 hint
        // and then the scanner's decoding.
        for (String text : new String[]{"https://yue.zalvidor.tech/join?id=42", "二维码 2"}) {
            yueModule().startQrCode();
            QrCodeActivity scanner = openStarted(QrCodeActivity.class);
            // An all-zero frame holds no code, so the scanner has to keep running; only after that
            // is the frame with the code fed in.
            shadowOf(scanner.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            assertFalse(scanner.isFinishing());
            shadowOf(scanner.camera).invokePreviewCallback(frame(text));
            returnResult(scanner);
            assertEquals(text, awaitEvent("EVENT_CALLBACK_QR_CODE").get("qrCodeResult"));
        }
    }

    @Test
    public void closingTheScannerSendsNothing() {
        yueModule().startQrCode();
        QrCodeActivity scanner = openStarted(QrCodeActivity.class);
        scanner.findViewById(R.id.close).performClick();
        assertTrue(scanner.isFinishing());
        returnResult(scanner);
        // Closing the scanner has to finish it and, once its result is back, leave no QR event at
        // all.
        assertNoEvent("EVENT_CALLBACK_QR_CODE");
    }

    /** Runs the download that upgrade started; gives the installer intent or null. */
    private Intent download(String path) {
        // Takes the service that upgrade started, checks its url extra, then runs
        // DownloadService's onHandleIntent on this thread so the download is over before
        // returning; the installer is the next activity it started, or null if there was none.
        ShadowApplication app = shadowOf(activity.getApplication());
        Intent start = app.getNextStartedService();
        assertEquals(server.url(path).toString(), start.getStringExtra("url"));
        Robolectric.buildService(DownloadService.class, start).create().get().onHandleIntent(start);
        return app.getNextStartedActivity();
    }

    @Test
    public void upgradeDownloadsAndOpensTheInstaller() throws Exception {
        // With the permission already granted, upgrade skips the settings screen and starts the
        // download at once.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        for (int size : new int[]{3000, 200000}) {
            // The two sizes fall on either side of 8192 bytes; seeding Random with the size gives
            // the same bytes on every run.
            apk = new byte[size];
            new Random(size).nextBytes(apk);
            // The event count is taken before the upgrade, so only the events of this run are
            // counted at the end.
            int events = reactContext.getEmittedEvents().size();
            yueModule().upgrade(server.url("/update.apk").toString());
            Intent install = download("/update.apk");
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is offered through a content URI from the app's file provider under the apk
            // path, not as a file URI.
            assertEquals("content://tech.zalvidor.yue.desk.fileprovider/apk/update.apk", install.getData().toString());
            assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "update.apk").toPath()));
            Map<?, ?> progress = awaitEvent(YueModule.EVENT_NAME_DOWNLOAD_PROGRESS);
            // Progress events are read until one reports 100.
            while (!progress.get("progress").equals(100)) {
                progress = awaitEvent(YueModule.EVENT_NAME_DOWNLOAD_PROGRESS);
            }
            // The count is tied to 8192: 3000 bytes must give at most one event, 200000 bytes more
            // than one.
            assertEquals(size > 8192, reactContext.getEmittedEvents().size() - events > 1);
        }
        yueModule().upgrade(server.url("/missing.apk").toString());
        // A file the server does not have must not lead to the installer.
        assertNull(download("/missing.apk"));
    }

    @Test
    public void upgradeAsksForTheInstallPermissionFirst() {
        // Without the permission, upgrade opens the unknown-sources settings with request code
        // 1002 and starts no download yet.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        yueModule().upgrade(server.url("/update.apk").toString());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, awaitStarted().intent.getAction());
        assertEquals(1002, awaitStarted().requestCode);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        // A cancelled result while the switch is still off gives the toast and still no download.
        returnResult(Activity.RESULT_CANCELED, null);
        assertEquals("未打开'安装未知来源'开关,无法安装,请打开后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        yueModule().upgrade(server.url("/update.apk").toString());
        awaitStarted();
        // The settings screen sets no result: the user turns the switch on and goes back.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result code does not decide: with the permission now granted, even RESULT_CANCELED
        // leads to the download service being started.
        returnResult(Activity.RESULT_CANCELED, null);
        assertEquals(server.url("/update.apk").toString(),
                shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void deviceFactsResolve() {
        Map<String, Object> resolved = new HashMap<>();
        // Promise here has one method, resolve, so a lambda can serve as one; the values are
        // asserted right after the calls, so every getter has to resolve before it returns.
        YueModule.getVersionCode(value -> resolved.put("versionCode", value));
        YueModule.getVersionName(value -> resolved.put("versionName", value));
        YueModule.getAPKChannelName(value -> resolved.put("channel", value));
        YueModule.isNotificationEnabled(value -> resolved.put("notifications", value));
        yueModule().getXGPushToken(value -> resolved.put("token", value));
        yueModule().getDeviceInfo(value -> resolved.put("info", value));

        assertEquals(100, resolved.get("versionCode"));
        assertEquals("1.0.0", resolved.get("versionName"));
        assertEquals("official", resolved.get("channel"));
        assertTrue(resolved.get("notifications") instanceof Boolean);
        assertEquals(32, resolved.get("token").toString().length());
        Map<?, ?> info = (Map<?, ?>) resolved.get("info");
        // buildLevel is the SDK level as a string, while buildPlatform and versionCode are ints.
        assertEquals("35", info.get("buildLevel"));
        assertEquals(1, info.get("buildPlatform"));
        // The device info must carry the same token that getXGPushToken resolved.
        assertEquals(resolved.get("token"), info.get("pushToken"));
        assertEquals(100, info.get("versionCode"));
        assertEquals("1.0.0", info.get("versionName"));
        // 36 characters of hex digits and dashes, the length of a UUID string.
        assertTrue(info.get("deviceId").toString().matches("[0-9a-f-]{36}"));
        assertTrue(info.get("macAddress").toString().matches("unknown|([0-9a-f]{2}:)*[0-9a-f]{2}"));
    }

    @Test
    public void macAddressBytesAreJoinedByColons() throws Exception {
        // byte2hex is private, so reflection reaches it; it is static, which is why it is invoked
        // with a null target.
        Method byte2hex = YueModule.class.getDeclaredMethod("byte2hex", byte[].class);
        byte2hex.setAccessible(true);
        // Casting to Object passes the array as one argument rather than as the varargs array.
        // Each byte becomes two lowercase hex digits, so 0xff gives ff and not a sign-extended
        // ffffffff, and the bytes are joined with colons.
        assertEquals("0a:ff:0b", byte2hex.invoke(null, (Object) new byte[]{0x0a, (byte) 0xff, 0x0b}));
        assertEquals("ff:0a", byte2hex.invoke(null, (Object) new byte[]{(byte) 0xff, 0x0a}));
    }
}
