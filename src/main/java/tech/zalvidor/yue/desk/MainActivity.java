/*
 * Hosts the React Native component named "YueDesk", which must match the name JS registers,
 * through a MainActivityDelegate, and registers for push messages once super.onCreate has set the
 * activity up, with the outcome going to PushRegisterCallback.
 */
package tech.zalvidor.yue.desk;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.tencent.android.tpush.XGPushManager;

public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "YueDesk";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MainActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XGPushManager.registerPush(this, new PushRegisterCallback(this));
    }
}
