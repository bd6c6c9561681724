// Stand-in for React Native's ReactInstanceManager: makes the ReactApplicationContext on the
// Application and the native modules of every package, and hands activity events to the context.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext mContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            mContext.getNativeModules().addAll(reactPackage.createNativeModules(mContext));
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public void onHostResume(Activity activity) {
        mContext.onHostResume(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mContext.onActivityResult(activity, requestCode, resultCode, data);
    }
}
