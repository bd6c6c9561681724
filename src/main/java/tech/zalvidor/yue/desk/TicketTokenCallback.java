/*
 * Handles the access-token request that comes before ticket recognition. A token from the reply is
 * passed with imagePath to requestTicketInfo. Any failure clears the loading state and continues
 * to requestTempSecret.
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

class TicketTokenCallback implements Callback {
    final OcrModule ocrModule;
    final String imagePath;

    TicketTokenCallback(OcrModule ocrModule, String imagePath) {
        this.ocrModule = ocrModule;
        this.imagePath = imagePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(TAG, "onFailure: " + e.toString());
        ocrModule.isLoading(false);
        // The flow still goes on to requestTempSecret without a token.
        ocrModule.requestTempSecret();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only a successful response that contains "access_token" continues to recognition. Any
        // other response takes the failure path.
        if (response.isSuccessful()) {
            String responseText = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(responseText);
                String accessToken = jsonObject.getString("access_token");
                ocrModule.requestTicketInfo(accessToken, imagePath);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error is wrapped in an IOException so a single handler covers network,
                // HTTP and parse failures.
                onFailure(call, new IOException(e));
            }
        } else {
            response.close();
            // For example, a 401 reply becomes IOException("HTTP 401"); it is closed first because
            // its body is never read.
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }
}
