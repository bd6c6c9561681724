package tech.zalvidor.yue.desk;

import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

class PosUploadListener implements CosXmlResultListener {
    final OcrModule ocrModule;
    final String imageKey;

    PosUploadListener(OcrModule ocrModule, String imageKey) {
        this.ocrModule = ocrModule;
        this.imageKey = imageKey;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
        // Uses the client exception's text when present, otherwise the service exception's
        // message; it is only logged.
        String errorMessage = exception == null ? serviceException.getMessage() : exception.toString();
        Log.d("TEST", "Failed: " + errorMessage);
        // The map is filled through getWritableMapPos() but sent through the writableMapPos field,
        // so both must be the same object for these values to reach JavaScript.
        ocrModule.getWritableMapPos().putString("imageKeyPos", "");
        ocrModule.getWritableMapPos().putString("pathPos", "file://" + ocrModule.filePath);
        ocrModule.sendEvent("EVENT_OCR_CALLBACK_POS", ocrModule.writableMapPos);
        // On failure the loading state is cleared after the event is sent.
        ocrModule.isLoading(false);
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        ocrModule.getWritableMapPos().putString("imageKeyPos", imageKey);
        ocrModule.getWritableMapPos().putString("pathPos", "file://" + ocrModule.filePath);
        ocrModule.sendEvent("EVENT_OCR_CALLBACK_POS", ocrModule.writableMapPos);
    }
}
