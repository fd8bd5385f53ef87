package pl.allelin.p24lib.bank;

import java.io.Serializable;

import pl.allelin.p24lib.bank.sms.SmsReader;

/**
 * Interfejs ktory musza implementowac poszczegolne banki w celu korzystania z
 * procedur platnosci.
 *
 */
public interface IBankConfig extends Serializable {

    /**
     * Zwraca id banku
     */
    public String getId();

    /**
     * Zwraca nazwe banku
     */
    public String getName();

    /**
     * Zwraca URL strony banku, do zaladowania na webview
     */
    public String getBankUrl();

    /**
     * Ustawia url strony do zaladowania na webview.
     */
    public void setBankUrl(String bankUrl);

    /**
     * Zapisuje login i haslo do banku.
     *
     * @param login
     * @param password
     */
    public void writeCredentials(String login, String password);

    /**
     * Zwraca instancje SmsReader dla danego banku.
     */
    public SmsReader getBankSmsReader();

    /**
     * Zwraca obiekt odpowiadajacy za komunikacje z JavaScript.
     */
    public Object getJsInterface();

    /**
     * Name paired with the object returned by getJsInterface().
     */
    public String getJsInterfaceName();

    /**
     * Receives a loaded page URL; doInitActions is the separate page-loaded notice.
     */
    public void onBankUrlLoaded(String url);

    /**
     * Metoda informuje bank ze strona zostala zaladowana
     */
    public void doInitActions();

    /**
     * Ustawia obiekt nasluchujacy akcji na formularzu logowania.
     */
    public void setListener(BankConfigListener listener);

    /**
     * Nasluchuje akcji na formularzu logowania banku. (The tree also held this type as the top-level
     * file IBankConfig$BankConfigListener.java, a decompiler's form of this nested interface; that
     * file stays out of the build.)
     */
    public interface BankConfigListener {

        /**
         * Wywolywane w momencie wyswietlenia okna dialogowego zapisywania
         * danych logowania.
         */
        public void onCredentialsDialogShown();

        /**
         * Wywolywane w momencie zamkniecia okna dialogowego zapisywania
         * danych logowania.
         */
        public void onCredentialsDialogDismiss();

        /**
         * Wywolywane w momencie wyswietlenia okna dialogowego wiadomosci SMS.
         */
        public void onSmsDialogShown();

        /**
         * Wywolywane w momencie zamkniecia okna dialogowego wiadomosci SMS.
         */
        public void onSmsDialogDismiss();

        /**
         * From JavaScriptInterface this is only called when the stored-credentials mode is 1.
         */
        public void onCredentialsRead(IBankConfig bankConfig, String userId, String password);
    }


}
