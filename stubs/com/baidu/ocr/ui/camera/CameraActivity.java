// Stand-in for the Baidu OCR UI's camera screen (the camera is a device): the photo is the file
// already at the extra outputFilePath, and the screen returns RESULT_OK with the extras it got.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
