/*
 * Configures the React Native host. Developer support is switched off, the JS entry module is
 * "index", and the native package list is the autolinked packages followed by the app's
 * YuePackage, OcrPackage and AppPackage.
 */
package tech.zalvidor.yue.desk;

import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

class MainReactNativeHost extends ReactNativeHost {
    final MainApplication application;

    MainReactNativeHost(MainApplication application) {
        super(application);
        this.application = application;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new PackageList(this).getPackages();
        // The app's own packages are appended to the autolinked list in place, so they come last
        // in registration order.
        packages.add(new YuePackage());
        packages.add(new OcrPackage());
        packages.add(new AppPackage());
        return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
