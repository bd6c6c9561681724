package tech.zalvidor.yue.desk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.WritableMap;

import tech.zalvidor.yue.desk.storage.NetworkHelper;
import tech.zalvidor.yue.desk.storage.OutputFileHelper;

class OcrActivityResultListener extends BaseActivityEventListener {
    final OcrModule ocrModule;

    OcrActivityResultListener(OcrModule ocrModule) {
        this.ocrModule = ocrModule;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 识别成功回调，身份证识别
        if (requestCode == 151 && resultCode == Activity.RESULT_OK && data != null) {
            // Only this branch checks data for null, and it also requires contentType IDCardFront;
            // any other content type is ignored.
            if ("IDCardFront".equals(data.getStringExtra("contentType"))) {
                if (NetworkHelper.isNetworkAvailable(ocrModule.getReactApplicationContext())) {
                    // The image path is not read from the intent; recognition uses the path of the
                    // file returned by OutputFileHelper.createIdCardFile.
                    ocrModule.recIDCard(OutputFileHelper.createIdCardFile(ocrModule.getReactApplicationContext()).getAbsolutePath());
                } else {
                    ocrModule.sendEvent("EVENT_NO_NET", null);
                }
            }
        }

        // 拍摄车票并识别
        if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            if (NetworkHelper.isNetworkAvailable(ocrModule.getReactApplicationContext())) {
                // Stored on the module before recognition so the later upload result can report
                // pathTicket from it.
                ocrModule.filePath = data.getStringExtra("outputFilePath");
                ocrModule.recTicket(ocrModule.filePath);
            } else {
                ocrModule.sendEvent("EVENT_NO_NET", null);
            }
        }

        // 识别收据
        if (requestCode == 152 && resultCode == Activity.RESULT_OK) {
            if (NetworkHelper.isNetworkAvailable(ocrModule.getReactApplicationContext())) {
                ocrModule.filePath = data.getStringExtra("outputFilePath");
                ocrModule.identifyReceipt(ocrModule.filePath);
            } else {
                ocrModule.sendEvent("EVENT_NO_NET", null);
            }
        }

        // 拍摄车票，只返回图片路径
        if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
            // These two branches skip the network check because nothing is recognized or uploaded
            // here.
            ocrModule.filePath = data.getStringExtra("outputFilePath");
            WritableMap writableMapTicket = Arguments.createMap();
            writableMapTicket.putString("pathTicket", "file://" + ocrModule.filePath);
            ocrModule.sendEvent("EVENT_OCR_CALLBACK_PATH", writableMapTicket);
        }
        // 拍摄POS单，只返回图片路径
        if (requestCode == 154 && resultCode == Activity.RESULT_OK) {
            ocrModule.filePath = data.getStringExtra("outputFilePath");
            WritableMap writableMapPos = Arguments.createMap();
            // Same event as the ticket branch, so JS tells the two apart by the key pathTicket or
            // pathPos.
            writableMapPos.putString("pathPos", "file://" + ocrModule.filePath);
            ocrModule.sendEvent("EVENT_OCR_CALLBACK_PATH", writableMapPos);
        }
    }

}
