package com.sylelix.epodroznik.android.webservice.client;

/**
 * Receives the errors that PWsClient does not throw to the caller (a protocol error, an empty
 * answer) and those it throws on (a broken connection).
 */
public interface IWsErrorHandler {

    void onException(Exception ex);
}
