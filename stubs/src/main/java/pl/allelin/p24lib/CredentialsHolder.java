/*
 * Stand-in for pl.allelin.p24lib.CredentialsHolder of the Przelewy24 mobile library (not served by any
 * registry): the login data of one bank.
 */
package pl.allelin.p24lib;

class CredentialsHolder {

    final String name;
    final String password;

    CredentialsHolder(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
