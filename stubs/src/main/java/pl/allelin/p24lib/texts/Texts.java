/*
 * Stand-in for the texts of the Przelewy24 mobile library (not served by any registry). The library's
 * two versions keep them in pl.allelin.p24lib.texts.Texts (TransferActivity) and
 * pl.allelin.p24lib.lang.Texts (BankListActivity): one role, so one class here.
 */
package pl.allelin.p24lib.texts;

public final class Texts {

    private Texts() {
    }

    // TransferActivity
    public static String continueLabel = "Dalej";
    public static String cancelLabel = "Anuluj";
    public static String settingsLabel = "Ustawienia";
    public static String loadingMessage = "Ładowanie…";

    // BankListActivity
    public static String bankListTitle = "Ustawienia płatności";
    public static String readSmsLabel = "Odczytuj hasła jednorazowe z SMS";
    public static String storeLoginLabel = "Zapamiętuj dane logowania do banku";
    public static String mobileStylesLabel = "Strony banków w wersji mobilnej";
    public static String storedLoginHeader = "Zapamiętane dane logowania";
    public static String emptyListText = "Brak zapamiętanych danych logowania";
}
