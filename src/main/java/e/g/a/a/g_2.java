package e.g.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The channel the build stamps into the manifest's meta-data CHANNEL.
 */
public class g_2 {
    public static String a(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
