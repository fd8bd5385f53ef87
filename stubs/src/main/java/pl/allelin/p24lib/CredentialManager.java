/*
 * Stand-in for pl.allelin.p24lib.CredentialManager of the Przelewy24 mobile library (not served by any
 * registry): the store of bank login data, by bank id. The stand-in keeps them in memory, for as long
 * as the payment screen lives.
 */
package pl.allelin.p24lib;

import java.util.HashMap;
import java.util.Map;

import pl.allelin.p24lib.bank.IBankConfig;

class CredentialManager {

    private final Map<String, CredentialsHolder> credentials = new HashMap<String, CredentialsHolder>();

    /**
     * The stored login data of the bank, or null (also without a store or a bank).
     */
    static CredentialsHolder findCredentials(CredentialManager store, IBankConfig bank) {
        if (store == null || bank == null) {
            return null;
        }
        return store.credentials.get(bank.getId());
    }

    static void loadCredentials(CredentialManager store, IBankConfig bank, CredentialsHolder holder) {
        if (store != null && bank != null) {
            store.credentials.put(bank.getId(), holder);
        }
    }
}
