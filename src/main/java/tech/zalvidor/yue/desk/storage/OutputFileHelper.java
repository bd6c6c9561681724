package tech.zalvidor.yue.desk.storage;

import android.content.Context;

import java.io.File;

/**
 * The camera's photo files in the app's storage. Each call names the same file, so a photo can be
 * found again after the camera has returned.
 */
public class OutputFileHelper {
    public static File createIdCardFile(Context context) {
        return new File(context.getFilesDir(), "id_card.jpg");
    }

    public static File createTicketFile(Context context) {
        return new File(context.getFilesDir(), "bank_card.jpg");
    }

    public static File createPosFile(Context context) {
        return new File(context.getFilesDir(), "pos.jpg");
    }
}
