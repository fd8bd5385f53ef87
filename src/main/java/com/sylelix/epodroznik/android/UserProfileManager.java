package com.sylelix.epodroznik.android;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;

/**
 * Tells the shared default account (used without logging in) from a registered user's account.
 */
public class UserProfileManager {

    /**
     * Logs in the shared default account named in app.properties. The account has no password; it
     * is stored locally only, the server is not called.
     */
    public void switchToDefaultUser() {
        String defaultUserName = DI.INSTANCE.getAppProperties().getDefaultUserName();
        EPApplication.loginUser(new User(new UserInfo(defaultUserName, null)));
    }

    /**
     * @return true when a user is logged in and it is not the default account
     */
    public static boolean isRegisteredUser() {
        User user = EPApplication.getDataStore().getUser();
        if (user == null) {
            return false;
        }
        String defaultUserName = DI.INSTANCE.getAppProperties().getDefaultUserName();
        return !user.getUserInfo().getName().equals(defaultUserName);
    }
}
