/*
 * Stand-in for pl.allelin.p24lib.ViewClient of the Przelewy24 mobile library (not served by any
 * registry): the WebViewClient of the payment page. It shows the loading dialog while a page loads,
 * offers "cancel" once the payment has begun, and catches the gateway's result address (the P24
 * address followed by "result?", carrying session_id, order_id, amount, currency and status), whose
 * result it has verified instead of showing it.
 */
package pl.allelin.p24lib;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ViewClient extends WebViewClient {

    static final String RESULT_PATH = "result?";

    private final TransferActivity activity;

    ViewClient(TransferActivity activity) {
        this.activity = activity;
    }

    static boolean isResultAddress(P24Config config, String url) {
        return config != null && url != null && url.startsWith(config.getP24Url() + RESULT_PATH);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isResultAddress(activity.config, url)) {
            activity.clearPage();
            activity.startVerification(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        synchronized (activity.lock) {
            activity.loadingActive = true;
            if (!activity.loadingSuspended && !activity.smsDialogShowing && !activity.credentialsDialogShowing) {
                activity.showLoadingDialog2();
            }
        }
        if (!activity.paymentFinished) {
            activity.paymentStarted = true;
            activity.cancelButton.setVisibility(View.VISIBLE);
            if (activity.cancelMenuItem != null) {
                activity.cancelMenuItem.setVisible(true);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        synchronized (activity.lock) {
            activity.loadingActive = false;
            activity.hideLoadingDialog2();
        }
    }
}
