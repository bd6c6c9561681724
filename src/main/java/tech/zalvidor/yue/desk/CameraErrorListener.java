/*
 * Logs initialization errors from the OCR camera's native helper: codes 10, 11 and 12 get fixed
 * messages, and any other code is logged as its number.
 */
package tech.zalvidor.yue.desk;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.baidu.ocr.ui.camera.CameraNativeHelper;

class CameraErrorListener implements CameraNativeHelper.CameraNativeInitCallbacks {
    final OcrModule ocrModule;

    CameraErrorListener(OcrModule ocrModule) {
        this.ocrModule = ocrModule;
    }

    @Override
    public void onError(int code, Throwable e) {
        // Only logs at debug level, so nothing changes on ocrModule and no error reaches
        // JavaScript from here.
        switch (code) {
            case 10:
                Log.d(TAG, "onError:" + "加载so失败，请确保apk中存在ui部分的so");
                break;
            case 11:
                Log.d(TAG, "onError:" + "授权本地质量控制token获取失败");
                break;
            case 12:
                Log.d(TAG, "onError: " + "本地质量控制");
                break;
            default:
                Log.d(TAG, "onError:" + code);

        }
    }
}
