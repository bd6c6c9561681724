// Stand-in for the Tencent COS SDK's CosXmlSimpleService, standing for the storage server: an
// upload asks the provider for credentials and copies the file to files/cos/<region>/<bucket>/<key>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Unlike the real COS service, which sends the object over the network, each upload here runs on
 * its own new thread and ends locally, and every failure passes a null service exception.
 */
public class CosXmlSimpleService {
    private final File root;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.root = new File(context.getFilesDir(), "cos/" + config.region);
        this.credentialProvider = credentialProvider;
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            try {
                credentialProvider.getCredentials();
                File source = new File(request.srcPath);
                if (!source.isFile()) {
                    throw new CosXmlClientException("no such file: " + source);
                }
                File target = new File(root, request.bucket + "/" + request.cosPath);
                target.getParentFile().mkdirs();
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                listener.onFail(request, new CosXmlClientException(e.toString()), null);
                return;
            }
            listener.onSuccess(request, new CosXmlResult());
        }).start();
    }
}
