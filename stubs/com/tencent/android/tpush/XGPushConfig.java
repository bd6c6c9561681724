// Stand-in for the Tencent push SDK's XGPushConfig: the token that registerPush issued, or "".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    public static String getToken(Context context) {
        return preferences(context).getString("token", "");
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }
}
