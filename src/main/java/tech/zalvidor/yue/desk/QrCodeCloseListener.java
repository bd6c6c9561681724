/*
 * Click handler that closes the given QrCodeActivity by finishing it, whichever view was clicked.
 */
package tech.zalvidor.yue.desk;

import android.view.View;

class QrCodeCloseListener implements View.OnClickListener {
    final QrCodeActivity qrCodeActivity;

    QrCodeCloseListener(QrCodeActivity qrCodeActivity) {
        this.qrCodeActivity = qrCodeActivity;
    }

    @Override
    public void onClick(View view) {
        qrCodeActivity.finish();
    }
}
