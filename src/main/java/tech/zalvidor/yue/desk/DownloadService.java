/*
 * Runs on IntentService's worker thread, so the blocking OkHttp call is allowed and intents are
 * handled one at a time. It streams the response body into one fixed file in internal storage and
 * sends a progress event each time the whole percentage changes. Afterwards it shares that file
 * through FileProvider with the package installer.
 */
package tech.zalvidor.yue.desk;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the APK at the extra "url", reports its progress in percent to JS and opens the package
 * installer on it. A failed download installs nothing.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same file is overwritten on every run.
        File apk = new File(getFilesDir(), "update.apk");
        Request request = new Request.Builder().url(intent.getStringExtra(YueModule.APK_DOWNLOAD_URL)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The product is computed in long before the cast, so large sizes cannot
                    // overflow int; with total 1,000,000, reading 8,192 bytes gives 0 and reaching
                    // 10,000 gives 1.
                    int progress = (int) (done * 100 / total);
                    // Only changes are sent, so each percentage is reported at most once per
                    // download.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        WritableMap params = Arguments.createMap();
                        params.putInt("progress", progress);
                        YueModule.sendEvent(YueModule.EVENT_NAME_DOWNLOAD_PROGRESS, params);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .fileprovider and must be declared with a path
        // covering the files directory, or getUriForFile throws IllegalArgumentException.
        install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service; the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
