/*
 * Stand-in for pl.allelin.p24lib.ChromeClient of the Przelewy24 mobile library (not served by any
 * registry): the WebChromeClient of the payment page, with the browser's default behaviour.
 */
package pl.allelin.p24lib;

import android.webkit.WebChromeClient;

class ChromeClient extends WebChromeClient {

    ChromeClient(TransferActivity activity) {
    }
}
