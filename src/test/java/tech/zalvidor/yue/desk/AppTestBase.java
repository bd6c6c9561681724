/*
 * Each test gets a fresh MockWebServer whose dispatcher routes every request through answer, and a
 * MainActivity. Right after the activity is built, the OCR, receipt and app-server settings are
 * pointed at that server; OcrModule reads settings on each request, so they still take effect.
 * Tests drive capture flows with the helpers. awaitStarted keeps the screen the app started for a
 * result in started until returnResult hands a result back and clears it, and takePhoto combines
 * both with writing the photo. awaitEvent walks the emitted events from seenEvents onward, so
 * events are consumed in the order they were sent.
 */
package tech.zalvidor.yue.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import tech.zalvidor.yue.desk.storage.SharedPrefs;

/**
 * Starts the app as Android does and plays its servers on this machine: the OCR server reads the
 * fields off the photo it gets (comma-separated text; "error" is refused, "disconnect" drops the
 * connection), tokens are refused while refuseTokens is set, the app's server hands out storage
 * credentials that expire at expiredTime, and /update.apk serves apk; anything else is not found.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final MockWebServer server = new MockWebServer();
    /**
     * Seconds since the epoch, one hour ahead; a test may move it before uploading, and answer
     * always sets startTime two hours before it.
     */
    long expiredTime = System.currentTimeMillis() / 1000 + 3600;
    byte[] apk;
    /**
     * Written by the test thread and read on the server's dispatch thread, hence volatile.
     */
    volatile boolean refuseTokens;
    MainActivity activity;
    ReactApplicationContext reactContext;
    private ShadowActivity.IntentForResult started;
    private int seenEvents;

    @Before
    public void startApp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
        // The trailing slash is stripped because OcrModule appends paths that start with a slash.
        String base = server.url("").toString().replaceAll("/$", "");
        // Set before the activity is built, so code reading this property during startup sees the
        // local server.
        System.setProperty("baidu.ocr.server", base);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String key : new String[]{OcrModule.OCR_SERVER, OcrModule.RECEIPT_SERVER, OcrModule.APP_SERVER}) {
            // The receipt setting gets /receipt so answer can tell receipt requests by path; the
            // others use the bare base.
            SharedPrefs.putString(activity, key, key.equals(OcrModule.RECEIPT_SERVER) ? base + "/receipt" : base);
        }
        reactContext = activity.getReactInstanceManager().getCurrentReactContext();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        try {
            String path = request.getRequestUrl().encodedPath();
            String body = request.getBody().readUtf8();
            if (path.equals("/api/cos/tempSecret")) {
                return new MockResponse().setBody("{\"credentials\":{\"tmpSecretId\":\"id\",\"tmpSecretKey\":\"key\","
                        + "\"sessionToken\":\"session\"},\"startTime\":" + (expiredTime - 7200)
                        + ",\"expiredTime\":" + expiredTime + "}");
            }
            if (path.equals("/update.apk")) {
                return new MockResponse().setBody(new Buffer().write(apk));
            }
            if (path.equals("/oauth/2.0/token")) {
                return refuseTokens ? new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_client\"}")
                        : new MockResponse().setBody("{\"access_token\":\"token\",\"expires_in\":2592000}");
            }
            // Receipt requests carry JSON; the others are form bodies, parsed as the query of a
            // dummy URL so HttpUrl decodes the image parameter.
            String image = path.equals("/receipt") ? new JSONObject(body).getString("image")
                    : HttpUrl.get("http://form/?" + body).queryParameter("image");
            // The photo's bytes are its text, so the photo E1,G1,甲,乙 yields f = [E1, G1, 甲, 乙].
            String[] f = new String(Base64.decode(image, Base64.DEFAULT), StandardCharsets.UTF_8).split(",");
            if (f[0].equals("error")) {
                return new MockResponse().setResponseCode(500).setBody("{\"error_code\":282000,\"error_msg\":\"error\"}");
            }
            if (f[0].equals("disconnect")) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
            if (path.equals("/rest/2.0/ocr/v1/idcard")) {
                return new MockResponse().setBody("{\"words_result\":{\"姓名\":{\"words\":\"" + f[0]
                        + "\"},\"公民身份号码\":{\"words\":\"" + f[1] + "\"}}}");
            }
            if (path.equals("/rest/2.0/ocr/v1/train_ticket")) {
                return new MockResponse().setBody("{\"words_result\":{\"ticket_num\":\"" + f[0] + "\",\"train_num\":\""
                        + f[1] + "\",\"starting_station\":\"" + f[2] + "\",\"destination_station\":\"" + f[3] + "\"}}");
            }
            return new MockResponse().setBody("{\"success\":true,\"items\":{\"卡号\":\"" + f[0] + "\"}}");
        } catch (Exception e) {
            // Any failure, such as an ID-card photo with one field making f[1] throw, gives 404.
            return new MockResponse().setResponseCode(404);
        }
    }

    /** Waits for the next screen the app starts for a result. */
    ShadowActivity.IntentForResult awaitStarted() {
        // Idles the main looper on each pass so posted callbacks run, and fails after ten seconds;
        // a screen already held in started is returned at once.
        for (long end = System.currentTimeMillis() + 10000; started == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            if (System.currentTimeMillis() > end) {
                fail("no screen started");
            }
        }
        return started;
    }

    <T extends Activity> T openStarted(Class<T> screen) {
        assertEquals(screen.getName(), awaitStarted().intent.getComponent().getClassName());
        // Built from the started intent, so the screen sees the extras the app put in.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands a result of the started screen back to the app, as Android does. */
    void returnResult(int resultCode, Intent data) {
        // started is cleared so the next awaitStarted waits for a new screen.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        started = null;
    }

    void returnResult(Activity screen) {
        returnResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The camera's stand-in returns with the given photo at its output path; gives the request code. */
    int takePhoto(String photo) throws Exception {
        Activity camera = openStarted(CameraActivity.class);
        // The photo text is written as the file's bytes at the path the app chose; answer decodes
        // it back.
        Files.write(new File(started.intent.getStringExtra("outputFilePath")).toPath(), photo.getBytes(StandardCharsets.UTF_8));
        // Read before returnResult clears started.
        int requestCode = started.requestCode;
        returnResult(camera);
        return requestCode;
    }

    /** The next event of this name that JS gets, waited for up to ten seconds. */
    Map<?, ?> awaitEvent(String name) throws InterruptedException {
        List<Map.Entry<String, Object>> events = reactContext.getEmittedEvents();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Events of other names that come before the match are skipped for good, so tests must
            // await events in the order they are emitted.
            for (int i = seenEvents; i < events.size(); i++) {
                if (events.get(i).getKey().equals(name)) {
                    seenEvents = i + 1;
                    return (Map<?, ?>) events.get(i).getValue();
                }
            }
        }
        fail("no event " + name);
        // Unreachable after fail; the compiler needs a return.
        return null;
    }

    void assertNoEvent(String name) {
        // Checks every event emitted so far, including ones awaitEvent already consumed.
        for (Map.Entry<String, Object> event : reactContext.getEmittedEvents()) {
            assertNotEquals(name, event.getKey());
        }
    }
}
