/*
 * Builds one MainReactNativeHost when the application is constructed and hands that same instance
 * to every caller of getReactNativeHost.
 */
package tech.zalvidor.yue.desk;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost mReactNativeHost = new MainReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
