/*
 * Background service run for one ticket's watermark alarm, with the ticket named by the
 * WATERMARK_TICKET_ID extra. A missing id or stored watermark clears that ticket's alarm and
 * notification, and hides the web notification when no other watermark needs one. An inactive
 * watermark is cleared and its data deleted. An active one either just hides its notification on a
 * cancel request or refreshes its key from the server; if that refresh throws before the cancel
 * date, warnings are shown and the alarm is set again.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.app.IntentService;
import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;

import outer.ALog;

public class WatermarkAlarmService extends IntentService {
    
    private static final String TAG = "WatermarkAlarmService";

    public WatermarkAlarmService() {
        
        super("WatermarkAlarmService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent){
        
        // 0 is the default when the extra is absent, and it is handled as no ticket.
        long ticketId = intent.getLongExtra("WATERMARK_TICKET_ID", 0);
        IWaterMarkStore waterMarkStore = EPApplication.getWatermarksStore();
        Watermark ticketPassword = waterMarkStore.getWatermarkPassword(ticketId);
        
        if (ticketId == 0 || ticketPassword == null) {
            WatermarkUtils.removeWatermarkAlarm(this, ticketId);
            WatermarkUtils.hideWatermarkTicketNotificaton(this, ticketId);
            boolean isNotifications = WatermarkUtils.anyWatermarkNeedNotification(this,
                    waterMarkStore.getWatermarkPasswords());
            if (!isNotifications) {
                WatermarkUtils.hideWatermarkWebNotificaton(this);
            }
            ALog.i(TAG, "Store hasn't ticket id:" + ticketId);
        } else {
            if (!WatermarkUtils.isWatermarkActive(ticketPassword)) {
                WatermarkUtils.removeWatermarkAlarm(this, ticketId);
                WatermarkUtils.manageHideWatermarkTicketNotification(this, ticketPassword,
                        waterMarkStore.getWatermarkPasswords());
                waterMarkStore.deleteWatermarkData(ticketId);
            } else {
                if (intent.getBooleanExtra("WATERMARK_ACTION_NOTYFICATION_CANCEL", false)) {
                    WatermarkUtils.manageHideWatermarkTicketNotification(this, ticketPassword,
                            waterMarkStore.getWatermarkPasswords());
                } else {
                    try {
                        TicketSyncAdapter.syncWatermarkKey(this, waterMarkStore, ticketPassword,
                                DataModelConverter.convertUserInfo(waterMarkStore.getUserInfo()));
                    } catch (Exception e) {
                        long now = System.currentTimeMillis();
                        // After the cancel date no retry is scheduled, and the ticket notification
                        // is only hidden.
                        if (now < ticketPassword.getCancelDate().getTime()) {
                            WatermarkUtils.showWatermarkWebNotificaton(this);
                            if (ticketPassword.isCriticalSmsEnabled()) {
                                long criticalDate = ticketPassword.getCriticalDate().getTime();
                                long twoMinutes = 1000 * 60 * 2;
                                // The calming-down notice covers the span from two minutes before
                                // the ticket connection date up to the critical date, and from the
                                // critical date on the ticket notification is shown instead. For
                                // example, a connection at 10:00 and a critical time of 10:05 give
                                // a calming-down notice from 9:58 until 10:05.
                                long ticketCriticalResetDate = ticketPassword.getTicketConnectionDate().getTime() - twoMinutes;
                                if (ticketCriticalResetDate <= now && now < criticalDate) {
                                    WatermarkUtils.showWatermarkCalmingDownTicketNotification(this, ticketPassword);
                                } else if (now >= criticalDate) {
                                    WatermarkUtils.showWatermarkTicketNotificaton(this, ticketPassword);
                                }
                            }

                            // Re-arms the alarm, so the key refresh is retried while the watermark
                            // is still before its cancel date.
                            WatermarkUtils.addWatermarkAlarm(this, ticketPassword);
                        } else {
                            WatermarkUtils.manageHideWatermarkTicketNotification(this, ticketPassword,
                                    waterMarkStore.getWatermarkPasswords());
                        }
                    }
                }
            }
        }
       
    }
}
