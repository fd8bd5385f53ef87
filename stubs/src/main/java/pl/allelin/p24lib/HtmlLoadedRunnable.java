/*
 * Stand-in for pl.allelin.p24lib.HtmlLoadedRunnable of the Przelewy24 mobile library (not served by any
 * registry): reads the page the "Android_Main" bridge handed over, and when the page leads to the
 * gateway's result address, has that result verified.
 */
package pl.allelin.p24lib;

class HtmlLoadedRunnable implements Runnable {

    private final JavaScriptInterface jsInterface;

    HtmlLoadedRunnable(JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        TransferActivity activity = jsInterface.activity;
        String html = jsInterface.html;
        if (html == null || activity.config == null || activity.paymentFinished) {
            return;
        }
        String prefix = activity.config.getP24Url() + ViewClient.RESULT_PATH;
        int start = html.indexOf(prefix);
        if (start < 0) {
            return;
        }
        int end = start;
        while (end < html.length() && "\"' <>".indexOf(html.charAt(end)) < 0) {
            end++;
        }
        activity.startVerification(html.substring(start, end).replace("&amp;", "&"));
    }
}
