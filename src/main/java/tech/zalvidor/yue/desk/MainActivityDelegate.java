/*
 * Supplies the React activity's root view and launch properties: the root view supports the
 * gesture handler, and the JS app gets the device API level as an initial prop.
 */
package tech.zalvidor.yue.desk;

import android.os.Build;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

class MainActivityDelegate extends ReactActivityDelegate {
    final MainActivity activity;

    MainActivityDelegate(MainActivity activity, String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
    }

    @Override
    protected ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(this.activity);
    }

    @Override
    protected Bundle getLaunchOptions() {
        Bundle initialProps = new Bundle();
        // Launch options become the root component's initial props, so JS reads this as
        // Android_SDK_INT; for example, an Android 10 device passes 29.
        initialProps.putInt("Android_SDK_INT", Build.VERSION.SDK_INT);
        return initialProps;
    }
}
