package tech.zalvidor.yue.desk;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

class TicketUploadListener implements CosXmlResultListener {
    final OcrModule ocrModule;
    final String imageKey;

    TicketUploadListener(OcrModule ocrModule, String imageKey) {
        this.ocrModule = ocrModule;
        this.imageKey = imageKey;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
        Log.e(TAG, "onFail: 上传失败");
        // As for POS uploads, the message comes from the client exception and falls back to the
        // service exception; it is only logged.
        String errorMessage = exception == null ? serviceException.getMessage() : exception.toString();
        Log.d("TEST", "Failed: " + errorMessage);
        // An empty key marks the failed upload, while the local path is still sent.
        ocrModule.getWritableMapTicket().putString("imageKeyTicket", "");
        ocrModule.getWritableMapTicket().putString("pathTicket", "file://" + ocrModule.filePath);
        // The map is filled through getWritableMapTicket() but sent through the writableMapTicket
        // field, so both must refer to the same map.
        ocrModule.sendEvent("EVENT_OCR_CALLBACK_TICKET", ocrModule.writableMapTicket);
        ocrModule.isLoading(false);
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        Log.e(TAG, "onSuccess: 上传成功");
        // The key passed in at construction identifies the stored object in the event.
        ocrModule.getWritableMapTicket().putString("imageKeyTicket", imageKey);
        ocrModule.getWritableMapTicket().putString("pathTicket", "file://" + ocrModule.filePath);
        ocrModule.sendEvent("EVENT_OCR_CALLBACK_TICKET", ocrModule.writableMapTicket);
        ocrModule.isLoading(false);
    }
}
