// Stand-in for the Tencent push SDK's XGPushManager: registering issues this device's token once,
// keeps it and reports it to the callback.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.preferences(context).edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }
}
