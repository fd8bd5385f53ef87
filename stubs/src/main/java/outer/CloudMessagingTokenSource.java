/*
 * Stand-in for the outside push-messaging service (Firebase Cloud Messaging, not served by Maven
 * Central) that hands the app its push token. This plain stand-in has no service behind it, so it
 * never has a token.
 */
package outer;

public final class CloudMessagingTokenSource {

    private CloudMessagingTokenSource() {
    }

    /**
     * @return the push token of this installation, or null while none is available
     */
    public static String getToken() {
        return null;
    }
}
