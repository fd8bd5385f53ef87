/*
 * Parcelable pair of login and password that MessengerService hands to its clients; it is filled
 * from UserInfo's name and password, or left with both null when no user is available.
 */
package com.sylelix.epodroznik.messanger;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.UserInfo;

public class UserLoginData implements Parcelable {
    private final String login;
    private final String password;

    public UserLoginData() {
        this.login = null;
        this.password = null;
    }

    public UserLoginData(UserInfo userInfo) {
        this.login = userInfo.getName();
        this.password = userInfo.getPassword();
    }

    /**
     * Reads in the order writeToParcel writes, login then password; Parcel string writing carries
     * null, so the empty instance comes back with both fields still null.
     */
    protected UserLoginData(Parcel in) {
        this.login = in.readString();
        this.password = in.readString();
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserLoginData> CREATOR = new Creator<UserLoginData>() {
        @Override
        public UserLoginData createFromParcel(Parcel in) {
            return new UserLoginData(in);
        }

        @Override
        public UserLoginData[] newArray(int size) {
            return new UserLoginData[size];
        }
    };
}
