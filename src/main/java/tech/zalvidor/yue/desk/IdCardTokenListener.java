/*
 * Handles the token result for recognizing an ID-card image already saved at imagePath. On success
 * it shows the POS loading state, initializes the license, marks the token as obtained and then
 * starts recognition. On failure it only clears hasGotToken, so nothing is recognized.
 */
package tech.zalvidor.yue.desk;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

class IdCardTokenListener implements OnResultListener<AccessToken> {
    final OcrModule ocrModule;
    final String imagePath;

    IdCardTokenListener(OcrModule ocrModule, String imagePath) {
        this.ocrModule = ocrModule;
        this.imagePath = imagePath;
    }

    @Override
    public void onResult(AccessToken result) {
        // 调用成功，返回AccessToken对象
        ocrModule.isLoadingPos(true);
        ocrModule.initLicense();
        ocrModule.hasGotToken = true;
        //百度OCR
        ocrModule.startRecIDCard(imagePath);
    }

    @Override
    public void onError(OCRError error) {
        // 调用失败
        ocrModule.hasGotToken = false;
    }
}
