/*
 * Handles the HTTP reply of ticket recognition and then moves on by calling requestTempSecret. A
 * network failure fills the module's ticket map with isOcrSuccess false and empty fields. A parsed
 * reply fills the ticket number, both stations and the train number with isOcrSuccess true. The
 * local image file is deleted on every path.
 */
package tech.zalvidor.yue.desk;

import static android.content.ContentValues.TAG;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TicketRecognizeCallback implements Callback {
    final OcrModule ocrModule;
    final File imageFile;

    TicketRecognizeCallback(OcrModule ocrModule, File imageFile) {
        this.ocrModule = ocrModule;
        this.imageFile = imageFile;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "onFailure: 识别失败");
        // The image is removed on both failure and response, so it cannot be reused after this
        // callback.
        imageFile.delete();
        ocrModule.getWritableMapTicket().putBoolean("isOcrSuccess", false);
        ocrModule.getWritableMapTicket().putString("ticketNum", "");
        ocrModule.getWritableMapTicket().putString("startingStation", "");
        ocrModule.getWritableMapTicket().putString("trainNum", "");
        ocrModule.getWritableMapTicket().putString("destinationStation", "");
        // The flow continues after a failure, with the empty defaults in place.
        ocrModule.requestTempSecret();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.d(TAG, "onResponse: 识别成功");
        imageFile.delete();
        if (response.isSuccessful()) {
            String responseText = response.body().string();
            try {
                JSONObject responseJson = new JSONObject(responseText);
                // words_result is read as text and parsed again; getString on a nested object
                // returns its JSON text, so this yields the same object.
                String wordResult = responseJson.getString("words_result");
                JSONObject jsonObject = new JSONObject(wordResult);
                ocrModule.getWritableMapTicket().putString("ticketNum", jsonObject.getString("ticket_num"));
                ocrModule.getWritableMapTicket().putString("startingStation", jsonObject.getString("starting_station"));
                ocrModule.getWritableMapTicket().putString("trainNum", jsonObject.getString("train_num"));
                ocrModule.getWritableMapTicket().putString("destinationStation", jsonObject.getString("destination_station"));
                // Set last, so it becomes true only if all four fields parsed; a missing key
                // throws first and leaves earlier puts in place with isOcrSuccess untouched.
                ocrModule.getWritableMapTicket().putBoolean("isOcrSuccess", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for non-2xx replies and parse errors too; in those cases the ticket map keeps
        // whatever it already held before requestTempSecret runs.
        response.close();
        ocrModule.requestTempSecret();
    }
}
