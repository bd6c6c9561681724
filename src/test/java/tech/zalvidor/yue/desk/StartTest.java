/*
 * Checks what the app's launch leaves behind: the content frame's first child must be the
 * gesture-handler root view with launch option Android_SDK_INT of 35, the React context must hold
 * the YueModule and OcrModule modules in that order, the push token must have 32 characters, and
 * the context's current activity must be this activity. Each value is printed before the asserts,
 * so a failing run still shows what started.
 */
package tech.zalvidor.yue.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start; run alone it prints what started. */
public class StartTest extends AppTestBase {
    @Test
    public void startsTheReactAppWithItsModules() {
        // setContentView puts the delegate's root view in the content frame, so it is the frame's
        // first child.
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> modules = new ArrayList<>();
        // Names are collected in the context's list order, and the later list assertion compares
        // in order, so the order of modules counts too.
        for (NativeModule module : reactContext.getNativeModules()) {
            modules.add(module.getName());
        }
        String token = XGPushConfig.getToken(activity);
        System.out.println("root view: " + root.getClass().getSimpleName() + " running " + root.getJSModuleName());
        System.out.println("launch options: Android_SDK_INT=" + root.getAppProperties().getInt("Android_SDK_INT"));
        System.out.println("native modules: " + modules);
        System.out.println("push token: " + token);

        assertEquals("RNGestureHandlerEnabledRootView", root.getClass().getSimpleName());
        assertEquals(35, root.getAppProperties().getInt("Android_SDK_INT"));
        assertEquals(Arrays.asList("YueModule", "OcrModule"), modules);
        assertEquals(32, token.length());
        // The context's current activity is set only by onHostResume, which ReactActivity calls
        // from onResume, so this passes only if the activity was resumed.
        assertSame(activity, reactContext.getCurrentActivity());
    }
}
