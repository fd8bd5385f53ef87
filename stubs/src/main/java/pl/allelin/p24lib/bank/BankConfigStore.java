/*
 * Stand-in for pl.allelin.p24lib.bank.BankConfigStore of the Przelewy24 mobile library (not served by
 * any registry): the store of the per-bank configurations. The library's bank configurations are not
 * part of this stand-in, so the store is empty.
 */
package pl.allelin.p24lib.bank;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BankConfigStore {

    private final List<IBankConfig> configs = new ArrayList<IBankConfig>();

    public Collection<IBankConfig> getConfigs() {
        return configs;
    }
}
