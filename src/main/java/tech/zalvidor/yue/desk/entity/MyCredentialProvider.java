/*
 * Credential provider for the Tencent Cloud SDK that hands back a fixed set of temporary session
 * credentials given at construction.
 */
package tech.zalvidor.yue.desk.entity;

import android.util.Log;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class MyCredentialProvider extends BasicLifecycleCredentialProvider {
    private static final String TAG = "UpdateChecker";

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long expiredTime;
    private long beginTime;

    public MyCredentialProvider(String tmpSecretId, String tmpSecretKey, String sessionToken,
                                long expiredTime,long beginTime) {
        this.tmpSecretId = tmpSecretId;
        this.tmpSecretKey = tmpSecretKey;
        this.sessionToken = sessionToken;
        this.expiredTime = expiredTime;
        this.beginTime = beginTime;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        Log.d(TAG, "fetchNewCredentials: " + tmpSecretId);
        // Each call builds fresh credentials from the same stored fields, so a refresh after
        // expiry returns the same keys, and new keys need a new provider. The SDK constructor
        // takes beginTime before expiredTime, the reverse of this class's constructor.
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, beginTime, expiredTime);
    }
}
