// Stand-in for the Tencent Cloud SDK's QCloudLifecycleCredentials: credentials with a lifetime.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    boolean isValid();
}
