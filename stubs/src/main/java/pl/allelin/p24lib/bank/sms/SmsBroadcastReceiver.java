/*
 * Stand-in for pl.allelin.p24lib.bank.sms.SmsBroadcastReceiver of the Przelewy24 mobile library (not
 * served by any registry): TransferActivity registers it for incoming SMS while it is open. The
 * library hands a bank's SMS to that bank's SmsReader; the stand-in has no bank configurations, so
 * the messages are left alone.
 */
package pl.allelin.p24lib.bank.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
