/*
 * Handles the SDK token request that OcrModule.startTicket begins after turning the loading
 * indicator on. Either outcome turns the indicator off again and records in hasGotToken whether a
 * token arrived, and only a success opens the camera for the ticket photo, writing into the ticket
 * file.
 */
package tech.zalvidor.yue.desk;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import tech.zalvidor.yue.desk.storage.OutputFileHelper;

class TicketAccessTokenListener implements OnResultListener<AccessToken> {
    final OcrModule ocrModule;

    TicketAccessTokenListener(OcrModule ocrModule) {
        this.ocrModule = ocrModule;
    }

    @Override
    public void onResult(AccessToken result) {
        // 调用成功，返回AccessToken对象
        ocrModule.isLoading(false);
        ocrModule.hasGotToken = true;

        // Uses request code 150, which OcrActivityResultListener handles by passing the image to
        // recTicket.
        ocrModule.startCamera("bankCard", OutputFileHelper.createTicketFile(ocrModule.getReactApplicationContext()), 150);
    }

    @Override
    public void onError(OCRError error) {
        // 调用失败
        ocrModule.isLoading(false);
        ocrModule.hasGotToken = false;
    }
}
