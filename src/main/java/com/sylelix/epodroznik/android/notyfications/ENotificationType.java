package com.sylelix.epodroznik.android.notyfications;

/**
 * Kinds of notifications, each posted on its own channel (Android 8 and higher). The channel ids
 * are the ones NotificationCenter registers.
 */
public enum ENotificationType {
    TICKET("TICKETS_CHANNEL_ID"),
    NAVIGATION("NAVIGATION_CHANNEL_ID"),
    MONEYBOX("MONEYBOX_CHANNEL_ID");

    private final String channelId;

    ENotificationType(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
