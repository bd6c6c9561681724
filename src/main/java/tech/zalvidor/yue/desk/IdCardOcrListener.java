/*
 * Receives the ID-card OCR result, copies the name and ID number into a bridge map with a success
 * flag, and hands it to the owning OcrModule as an EVENT_OCR_CALLBACK_ID_CARD event. Both success
 * and error clear the module's loading state before sending, so each recognition yields one event,
 * told apart by isOcrSuccess.
 */
package tech.zalvidor.yue.desk;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

class IdCardOcrListener implements OnResultListener<IDCardResult> {
    final OcrModule ocrModule;

    IdCardOcrListener(OcrModule ocrModule) {
        this.ocrModule = ocrModule;
    }

    @Override
    public void onResult(IDCardResult result) {
        Log.d(TAG, "识别身份证" + result.toString());

        // Missing fields become empty strings, so a successful event always carries both keys.
        String name = result.getName() != null ? result.getName().toString() : "";
        String idNumber = result.getIdNumber() != null ? result.getIdNumber().toString() : "";

        WritableMap resultData = Arguments.createMap();
        resultData.putString("name", name);
        resultData.putString("idNumber", idNumber);
        resultData.putBoolean("isOcrSuccess", true);

        ocrModule.isLoadingPos(false);

        ocrModule.sendEvent("EVENT_OCR_CALLBACK_ID_CARD", resultData);
    }

    @Override
    public void onError(OCRError ocrError) {
        ocrModule.isLoading(false);
        Log.d(TAG, "onError: " + ocrError);

        WritableMap resultData = Arguments.createMap();
        resultData.putBoolean("isOcrSuccess", false);
        ocrModule.isLoadingPos(false);

        ocrModule.sendEvent("EVENT_OCR_CALLBACK_ID_CARD", resultData);
    }
}
