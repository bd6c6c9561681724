// Stand-in for the Tencent Cloud SDK's BasicLifecycleCredentialProvider: fetches credentials and
// refuses those that are not valid now.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    public QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        QCloudLifecycleCredentials credentials = fetchNewCredentials();
        if (!credentials.isValid()) {
            throw new QCloudClientException("credentials expired");
        }
        return credentials;
    }
}
