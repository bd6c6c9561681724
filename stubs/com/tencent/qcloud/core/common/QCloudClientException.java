// Stand-in for the Tencent Cloud SDK's QCloudClientException: a failure on the client's side.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
