/*
 * Logs the outcome of push-service registration at warning level, with the returned token data and
 * the flag or error message; no state is changed.
 */
package tech.zalvidor.yue.desk;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
    final MainActivity activity;

    PushRegisterCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onFail(Object data, int flag, String msg) {
        Log.w("TPush", "+++ register push fail. token:" + data
                + ", errCode:" + flag + ",msg:"
                + msg);
    }

    @Override
    public void onSuccess(Object data, int flag) {
        // On success, data carries the registered token.
        Log.w("TPush", "+++ register push sucess. token:" + data
                + "flag" + flag);
    }
}
