package pl.allelin.p24lib.bank;

/**
 * The dollar sign is part of this type's name, so imports and references must spell it as written.
 */
public interface IBankConfig$BankConfigListener {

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
