/*
 * Routes activity results back into YueModule. A successful QR scan is forwarded as an
 * EVENT_CALLBACK_QR_CODE event carrying the scanned text. Returning from the install-permission
 * screen starts DownloadService for the pending update if permission is now granted. Other request
 * codes are ignored.
 */
package tech.zalvidor.yue.desk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.WritableMap;

/**
 * Handles results for REQUEST_QR_CODE (QR scan) and REQUEST_UPDATE_APK (unknown-sources permission).
 */
class YueActivityResultListener extends BaseActivityEventListener {
    final YueModule yueModule;

    YueActivityResultListener(YueModule yueModule) {
        this.yueModule = yueModule;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Cancelled scans send no event, so the JavaScript side gets nothing back.
        if (requestCode == YueModule.REQUEST_QR_CODE && resultCode == Activity.RESULT_OK) {
            String outputQrCode = intent.getStringExtra("outputQrCode");
            WritableMap qrCodeInfo = Arguments.createMap();
            qrCodeInfo.putString("qrCodeResult", outputQrCode);
            YueModule.sendEvent(YueModule.EVENT_CALLBACK_QR_CODE, qrCodeInfo);
        }else if (requestCode == YueModule.REQUEST_UPDATE_APK){
            // 允许安装未知来源后开始下载更新包
            // The settings screen sets no result, so the permission itself is checked.
            if (YueModule.context.getPackageManager().canRequestPackageInstalls()){
                Intent downloadIntent = new Intent(YueModule.context.getApplicationContext(), DownloadService.class);
                // The URL is whatever mUpdateApkUrl holds when the result arrives, so it must be
                // set before the settings screen is opened.
                downloadIntent.putExtra(YueModule.APK_DOWNLOAD_URL, yueModule.mUpdateApkUrl);
                YueModule.context.startService(downloadIntent);
            }else {
                Toast.makeText(YueModule.context,"未打开'安装未知来源'开关,无法安装,请打开后重试",Toast.LENGTH_LONG).show();
            }
        }
    }
}
