/*
 * Runs three capture flows for JS: an ID card is recognised through the OCR SDK, while train
 * tickets and POS receipts are posted as base64 images to HTTP recognition endpoints and their
 * photos then uploaded to object storage. Each flow opens CameraActivity for a result with its own
 * request code. The activity-result listener added in the constructor and the listener classes
 * then call back into the package-private methods for each next step. Server bases and keys are
 * read from SharedPrefs on every request, so a changed setting applies to the next one.
 */
package tech.zalvidor.yue.desk;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.zalvidor.yue.desk.entity.MyCredentialProvider;
import tech.zalvidor.yue.desk.storage.OutputFileHelper;
import tech.zalvidor.yue.desk.storage.SharedPrefs;

/**
 * Bridge module exposed to JS as "OcrModule": ID cards, train tickets and POS receipts are
 * photographed, recognised and their photos uploaded; results reach JS as events.
 */
public class OcrModule extends BaseJavaModule {
    // Settings kept in SharedPrefs; the keys ship empty.
    static final String OCR_SERVER = "OCR_SERVER";
    static final String RECEIPT_SERVER = "RECEIPT_SERVER";
    static final String APP_SERVER = "APP_SERVER";
    static final String OCR_API_KEY = "OCR_API_KEY";
    static final String OCR_SECRET_KEY = "OCR_SECRET_KEY";
    static final String RECEIPT_APP_CODE = "RECEIPT_APP_CODE";
    /**
     * Every upload goes to this region and bucket; OcrModuleTest finds uploaded objects under
     * these two names.
     */
    private static final String COS_REGION = "ap-guangzhou";
    private static final String COS_BUCKET = "yue-desk";

    private final ReactApplicationContext reactContext;
    /**
     * One client serves all token, recognition and credential calls; each call is enqueued, so its
     * callback runs on an OkHttp thread.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * TicketAccessTokenListener sets this true when the SDK returns a token and false when it
     * fails.
     */
    boolean hasGotToken = false;
    /**
     * The photo uploadPhoto sends; it is read when the credential response arrives, not when the
     * upload starts, so it must name the right photo until then.
     */
    String filePath;
    /**
     * Created on first use and reused for every later capture, so a value stays until it is
     * overwritten; recTicket resets the ticket fields.
     */
    WritableMap writableMapTicket;
    WritableMap writableMapPos;

    public OcrModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        // Results of the startActivityForResult calls below come back through this listener.
        reactContext.addActivityEventListener(new OcrActivityResultListener(this));
    }

    @Override
    public String getName() {
        return "OcrModule";
    }

    ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }

    void sendEvent(String event, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, params);
    }

    /**
     * Both send {isLoading: loading}; the ticket and POS flows use separate event names so JS can
     * track each indicator on its own.
     */
    void isLoading(boolean loading) {
        sendLoading("EVENT_OCR_LOADING", loading);
    }

    void isLoadingPos(boolean loading) {
        sendLoading("EVENT_OCR_LOADING_POS", loading);
    }

    private void sendLoading(String event, boolean loading) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("isLoading", loading);
        sendEvent(event, params);
    }

    WritableMap getWritableMapTicket() {
        if (writableMapTicket == null)
            writableMapTicket = Arguments.createMap();
        return writableMapTicket;
    }

    WritableMap getWritableMapPos() {
        if (writableMapPos == null)
            writableMapPos = Arguments.createMap();
        return writableMapPos;
    }

    private String setting(String key, String defaultVal) {
        return SharedPrefs.getString(reactContext, key, defaultVal);
    }

    /**
     * The path is appended to the stored base as text, so the base must have no trailing slash:
     * base B and path /oauth/2.0/token give B/oauth/2.0/token.
     */
    private HttpUrl.Builder ocrUrl(String path) {
        return HttpUrl.get(setting(OCR_SERVER, "https://aip.baidubce.com") + path).newBuilder();
    }

    private void initAccessToken(OnResultListener<AccessToken> listener) {
        OCR.getInstance(reactContext).initAccessTokenWithAkSk(listener, reactContext,
                setting(OCR_API_KEY, ""), setting(OCR_SECRET_KEY, ""));
    }

    /**
     * The request code is what tells results apart, since ticket and POS captures reuse the same
     * mode and file under different codes; an activity must be in the foreground.
     */
    void startCamera(String contentType, File outputFile, int requestCode) {
        Intent intent = new Intent(reactContext, CameraActivity.class);
        intent.putExtra("contentType", contentType);
        intent.putExtra("outputFilePath", outputFile.getAbsolutePath());
        getCurrentActivity().startActivityForResult(intent, requestCode);
    }

    @ReactMethod
    public void startIdCard() {
        initAccessToken(new IdCardAccessTokenListener(this));
    }

    @ReactMethod
    public void startTicket() {
        isLoading(true);
        // TicketAccessTokenListener clears this indicator on success and on failure alike.
        initAccessToken(new TicketAccessTokenListener(this));
    }

    @ReactMethod
    public void startReceipt() {
        // Codes 152 and 154 both write pos.jpg in general mode; OcrModuleTest expects 152 to be
        // recognised and uploaded and 154 only to return its path.
        startCamera("general", OutputFileHelper.createPosFile(reactContext), 152);
    }

    @ReactMethod
    public void startTicketPhoto() {
        startCamera("bankCard", OutputFileHelper.createTicketFile(reactContext), 153);
    }

    @ReactMethod
    public void startPosPhoto() {
        startCamera("general", OutputFileHelper.createPosFile(reactContext), 154);
    }

    void intentIdCardActivity() {
        startCamera("IDCardFront", OutputFileHelper.createIdCardFile(reactContext), 151);
    }

    void recIDCard(String filePath) {
        // A new SDK token is requested before each ID card recognition; the listener carries
        // filePath on.
        initAccessToken(new IdCardTokenListener(this, filePath));
    }

    void initLicense() {
        CameraNativeHelper.init(reactContext, OCR.getInstance(reactContext).getLicense(), new CameraErrorListener(this));
    }

    void startRecIDCard(String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(IDCardParams.ID_CARD_SIDE_FRONT);
        OCR.getInstance(reactContext).recognizeIDCard(param, new IdCardOcrListener(this));
    }

    void recTicket(String imagePath) {
        // Each ticket starts unrecognised, so a failure on the way sends no earlier ticket's fields.
        getWritableMapTicket().putBoolean("isOcrSuccess", false);
        for (String field : new String[]{"ticketNum", "startingStation", "trainNum", "destinationStation"})
            getWritableMapTicket().putString(field, "");
        // This token comes from the REST endpoint over OkHttp, apart from the SDK token that
        // opened the camera; the keys go as query parameters of an empty-form POST.
        HttpUrl url = ocrUrl("/oauth/2.0/token")
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", setting(OCR_API_KEY, ""))
                .addQueryParameter("client_secret", setting(OCR_SECRET_KEY, "")).build();
        client.newCall(new Request.Builder().url(url).post(new FormBody.Builder().build()).build())
                .enqueue(new TicketTokenCallback(this, imagePath));
    }

    void requestTicketInfo(String accessToken, String imagePath) {
        // The callback deletes its file, so it gets a copy made for this request.
        File image = new File(reactContext.getCacheDir(), "ticket-" + UUID.randomUUID() + ".jpg");
        TicketRecognizeCallback callback = new TicketRecognizeCallback(this, image);
        try {
            // Files.copy refuses an existing target, which the random name avoids; an IOException
            // from the copy or from reading the image reaches the same callback's onFailure with a
            // null Call.
            Files.copy(new File(imagePath).toPath(), image.toPath());
            HttpUrl url = ocrUrl("/rest/2.0/ocr/v1/train_ticket").addQueryParameter("access_token", accessToken).build();
            // FormBody URL-encodes the base64 text, so its plus, slash and equals signs arrive
            // intact.
            FormBody body = new FormBody.Builder().add("image", base64(image)).build();
            client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
        } catch (IOException e) {
            callback.onFailure(null, e);
        }
    }

    void identifyReceipt(String imagePath) {
        try {
            // NO_WRAP base64 has no line breaks and no characters needing JSON escapes, so placing
            // it between quotes gives valid JSON.
            RequestBody body = RequestBody.create("{\"image\":\"" + base64(new File(imagePath)) + "\"}",
                    MediaType.get("application/json; charset=UTF-8"));
            Request request = new Request.Builder()
                    .url(setting(RECEIPT_SERVER, "https://ocrdiy.market.alicloudapi.com/api/predict/ocr_sdt"))
                    .header("Authorization", "APPCODE " + setting(RECEIPT_APP_CODE, ""))
                    .post(body).build();
            client.newCall(request).enqueue(new ReceiptOcrCallback(this));
        } catch (IOException e) {
            // An unreadable file takes the same failure path as a network error, through a new
            // callback with a null Call.
            new ReceiptOcrCallback(this).onFailure(null, e);
        }
    }

    private static String base64(File file) throws IOException {
        return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }

    void requestTempSecret() {
        // A random key per upload stops photos from overwriting each other; the listener gets the
        // same key so it can report it.
        String key = "ticket/" + UUID.randomUUID() + ".jpg";
        uploadPhoto(key, new TicketUploadListener(this, key));
    }

    void requestTempSecretPos() {
        String key = "pos/" + UUID.randomUUID() + ".jpg";
        uploadPhoto(key, new PosUploadListener(this, key));
    }

    /**
     * Asks the app's server for temporary storage credentials, then uploads the photo at filePath
     * under key. When no credentials can be had, the listener's failure path runs.
     */
    private void uploadPhoto(String key, CosXmlResultListener listener) {
        Request request = new Request.Builder()
                .url(setting(APP_SERVER, "https://yue.zalvidor.tech") + "/api/cos/tempSecret").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is wrapped as a storage client exception so the listener has one
                // failure path for network errors and bad responses alike.
                listener.onFail(null, new CosXmlClientException(e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-JSON body, such as an error page, or a missing field throws
                    // JSONException and ends in onFail with the HTTP status code.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject credentials = json.getJSONObject("credentials");
                    MyCredentialProvider provider = new MyCredentialProvider(credentials.getString("tmpSecretId"),
                            credentials.getString("tmpSecretKey"), credentials.getString("sessionToken"),
                            json.getLong("expiredTime"), json.getLong("startTime"));
                    CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setRegion(COS_REGION).builder();
                    new CosXmlSimpleService(reactContext, config, provider)
                            .putObjectAsync(new PutObjectRequest(COS_BUCKET, key, filePath), listener);
                } catch (JSONException e) {
                    listener.onFail(null, new CosXmlClientException(response.code() + " " + e), null);
                }
            }
        });
    }
}
