/*
 * Reads the CHANNEL string from the application's manifest meta-data, which the package manager
 * fills in only because GET_META_DATA is requested; an unknown package name gives an empty string.
 */
package tech.zalvidor.yue.desk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The channel the build stamps into the manifest's meta-data CHANNEL.
 */
public class ChannelReader {
    public static String getChannel(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
