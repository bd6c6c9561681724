// Stand-in for the Baidu OCR SDK's OCR client: gets an access token from the API key and secret
// and recognises ID cards, over HTTP to the OCR server. The server's address is the system
// property baidu.ocr.server. Answers reach the listener on OkHttp's thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.util.Base64;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OCR {
    private static OCR instance;
    private final OkHttpClient client = new OkHttpClient();
    private volatile AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        HttpUrl url = HttpUrl.get(server() + "/oauth/2.0/token").newBuilder()
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", ak)
                .addQueryParameter("client_secret", sk).build();
        post(url, new FormBody.Builder().build(), listener, json -> {
            accessToken = new AccessToken(json.getString("access_token"));
            return accessToken;
        });
    }

    /** The token of the last successful initAccessTokenWithAkSk, or "". */
    public String getLicense() {
        return accessToken == null ? "" : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        String image;
        try {
            image = Base64.encodeToString(Files.readAllBytes(params.getImageFile().toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            listener.onError(new OCRError(e.toString()));
            return;
        }
        HttpUrl url = HttpUrl.get(server() + "/rest/2.0/ocr/v1/idcard").newBuilder()
                .addQueryParameter("access_token", getLicense()).build();
        FormBody body = new FormBody.Builder()
                .add("id_card_side", params.getIdCardSide())
                .add("image", image).build();
        post(url, body, listener, json -> {
            JSONObject words = json.getJSONObject("words_result");
            // Only the name and ID number are read here, while the SDK's IDCardResult also carries
            // fields such as address, birthday and gender.
            return new IDCardResult(new Word(words.getJSONObject("姓名").getString("words")),
                    new Word(words.getJSONObject("公民身份号码").getString("words")));
        });
    }

    private static String server() {
        return System.getProperty("baidu.ocr.server", "https://aip.baidubce.com");
    }

    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    private <T> void post(HttpUrl url, FormBody body, OnResultListener<T> listener, Parser<T> parser) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(new OCRError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                T result;
                try {
                    JSONObject json = new JSONObject(text);
                    if (!response.isSuccessful() || json.has("error_code")) {
                        // The server's status and error text end up only in the message, whereas
                        // the SDK's OCRError also keeps an error code of its own.
                        throw new JSONException(response.code() + " " + text);
                    }
                    result = parser.parse(json);
                } catch (JSONException e) {
                    listener.onError(new OCRError(e.getMessage()));
                    return;
                }
                listener.onResult(result);
            }
        });
    }
}
