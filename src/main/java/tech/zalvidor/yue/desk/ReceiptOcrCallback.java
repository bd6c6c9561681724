/*
 * OkHttp callback for the receipt OCR request that writes the card number and a success flag into
 * OcrModule's shared map, then asks the module for a new temporary secret after every failure or
 * response. It sends no event itself; its results live only in the map returned by
 * getWritableMapPos.
 */
package tech.zalvidor.yue.desk;

import static android.content.ContentValues.TAG;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ReceiptOcrCallback implements Callback {
    final OcrModule ocrModule;

    ReceiptOcrCallback(OcrModule ocrModule) {
        this.ocrModule = ocrModule;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(TAG, "小票识别：onFailure: " + e.toString());

        // A network failure leaves an empty card and a false flag, the same as a bad response.
        ocrModule.getWritableMapPos().putString("cardNum", "");
        ocrModule.getWritableMapPos().putBoolean("isOcrSuccess", false);

        // 重新请求临时密钥
        ocrModule.requestTempSecretPos();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.d(TAG, "小票识别：onResponse: " + response);

        // Until a card number is read below, the map holds no card and a failed OCR, so a non-2xx
        // response or a JSON error leaves no earlier values.
        ocrModule.getWritableMapPos().putString("cardNum", "");
        ocrModule.getWritableMapPos().putBoolean("isOcrSuccess", false);
        if (response.isSuccessful()) {
            String resultJson = response.body().string();
            Log.d(TAG, "小票识别：resultJson: " + resultJson);

            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                // The items value is read as text and parsed again, so it must hold a JSON object
                // with a 卡号 key; a missing key throws and keeps the reset values.
                String itemsJson = jsonObject.getString("items");

                JSONObject itemsObj = new JSONObject(itemsJson);
                String cardNum = itemsObj.getString("卡号");

                ocrModule.getWritableMapPos().putString("cardNum", cardNum);
                ocrModule.getWritableMapPos().putBoolean("isOcrSuccess", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Closing here releases the response for non-2xx replies, whose body is never read.
        response.close();

        // 重新请求临时密钥
        ocrModule.requestTempSecretPos();

    }
}
