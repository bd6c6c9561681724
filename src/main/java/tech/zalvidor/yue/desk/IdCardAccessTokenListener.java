/*
 * Receives the OCR SDK's access-token result. Success marks the token as obtained on the shared
 * OcrModule and opens the ID-card capture activity; failure only clears the flag.
 */
package tech.zalvidor.yue.desk;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

class IdCardAccessTokenListener implements OnResultListener<AccessToken> {
    final OcrModule ocrModule;

    IdCardAccessTokenListener(OcrModule ocrModule) {
        this.ocrModule = ocrModule;
    }

    @Override
    public void onResult(AccessToken result) {
        // 调用成功，返回AccessToken对象
        ocrModule.hasGotToken = true;
        // Runs after the flag is set, so the activity starts with hasGotToken already true.
        ocrModule.intentIdCardActivity();
    }

    @Override
    public void onError(OCRError error) {
        // 调用失败
        ocrModule.hasGotToken = false;
    }
}
