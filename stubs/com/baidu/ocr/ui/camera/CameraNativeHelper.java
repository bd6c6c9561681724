// Stand-in for the Baidu OCR UI's CameraNativeHelper, whose native quality control is not served:
// init reports code 11 when the token it gets is empty and does nothing else.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    public interface CameraNativeInitCallbacks {
        void onError(int code, Throwable e);
    }

    public static void init(Context context, String token, CameraNativeInitCallbacks callbacks) {
        if (token == null || token.isEmpty()) {
            callbacks.onError(11, new IllegalArgumentException("empty token"));
        }
    }
}
