package pl.allelin.p24lib.bank.jshelpers;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.bank.IBankConfig;
import pl.allelin.p24lib.bank.IBankConfig.BankConfigListener;
import pl.allelin.p24lib.util.AppLog;
import pl.allelin.p24lib.util.PaymentUtils;

/**
 * Klasa do obslugi funkcji JS wywolywanych z formularza logowania.
 */
public class JavaScriptInterface {

    private static final String TAG = JavaScriptInterface.class.getSimpleName();

    // Context aplikacji.
    private Context mContext;

    // Obiekt nasluchujacy akcji na formularzu logowania.
    private BankConfigListener mListener;

    private IBankConfig bankConfig;

    private P24Config p24Config;

    // Login z formularza logowania.
    private String mLogin;

    // Haslo z formularza logowania.
    private String mPassword;

    /**
     * Konstruktor.
     *
     * @param context Aktualny kontekst
     */
    public JavaScriptInterface(Context context, WebView webView, IBankConfig bankConfig, P24Config p24Config) {
        // The webView argument is not kept.
        mContext = context;

        this.bankConfig = bankConfig;

        this.p24Config = p24Config;

    }

    /**
     * Przekazuje dane logowania do obiektu nasluchujacego.
     */
    private void saveCredentials() {
        // Without a listener, the captured credentials stay in the fields and nothing is
        // forwarded.
        if (mListener != null) {
            AppLog.debug(TAG, "mListener.onCredentialsRead()");
            mListener.onCredentialsRead(bankConfig, mLogin, mPassword);
        }
    }

    /**
     * Z formularza logowania pobiera dane logowania, kiedy uzytkownik wcisnie przycisk 'Zaloguj'.
     */
    @JavascriptInterface
    public void onFormSubmit() {
        // Also callable from page JavaScript on its own, in which case it forwards whatever mLogin
        // and mPassword last held, possibly null.
        AppLog.debug(TAG, "onFormSubmit()");
        // Sprawdza ustawienia zapisywania danych logowania
        switch (PaymentUtils.getStoreCredentialsMode(mContext)) {
            // Only mode 1 forwards credentials; any other value does nothing here.
            case 1:
                // Bez pytania zapisuj dane logowania
                saveCredentials();
                break;
        }
    }

    /**
     * Pobiera dane logowania z formularza logowania.
     *
     * @param login
     * @param password
     */
    @JavascriptInterface
    public void setCredentials(String login, String password) {
        // With login storage off, the values are not kept and no submit runs.
        if (p24Config.getStoreLoginData()) {
            // Jesli zapisywanie danych logowania zostalo wlaczone.
            mLogin = login;
            mPassword = password;
            // Every character is replaced with '*', so the log shows only the lengths; a null
            // login is logged as null.
            AppLog.debug(TAG, String.format("setCredentials: '%s' '%s'",
                    login == null ? null : login.replaceAll("(.)", "*"), password.replaceAll("(.)", "*")));
            // Runs after both fields are assigned, so saveCredentials forwards the new values.
            onFormSubmit();
        }
    }

    /**
     * Ustawia listener nasluchujacy dzialan na formularzu logowania.
     *
     * @param listener Obiekt nasluchujacy akcji na formularzu logowania.
     */
    public void setListener(BankConfigListener listener) {
        // Passing null stops forwarding credentials.
        mListener = listener;
    }

}
