package com.sylelix.epodroznik.android.webservice;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCancelReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiHolderModificationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiKasaUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiOrderUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the exceptions of the web service into the messages of the error dialogs: what failed,
 * then one line for each cause the server gave. A cause is shown by its string
 * "ep_str_ws_cause_<cause in lower case>", or as the server named it when the app has no text
 * for it.
 */
public class ExceptionCauseFormatter {

    private static final String CAUSE_STRING_PREFIX = "ep_str_ws_cause_";

    public static Spanned formatPWSLoginException(PWSLoginException e) {
        return format(R.string.ep_str_ws_error_login, causes(e.getData()));
    }

    public static Spanned formatPWSTiHolderModificationException(PWSTiHolderModificationException e) {
        return format(R.string.ep_str_ws_error_holder_modification, causes(e.getData()));
    }

    public static Spanned formatPWSTiCancelReservationException(PWSTiCancelReservationException e) {
        return format(R.string.ep_str_ws_error_cancel_reservation, causes(e.getData()));
    }

    public static Spanned formatPWSTiSendTicketsExceptionForTicket(PWSTiSendTicketsException e) {
        return format(R.string.ep_str_ws_error_send_ticket, sendTicketsCauses(e));
    }

    public static Spanned formatPWSTiSendTicketsExceptionForInvoice(PWSTiSendTicketsException e) {
        return format(R.string.ep_str_ws_error_send_invoice, sendTicketsCauses(e));
    }

    public static Spanned formatPWSTiReservationException(PWSTiReservationException e) {
        return formatPWSTiReservationException(e, false);
    }

    /**
     * @param backToSearch whether the message tells that the search screen comes next (the
     *            payment screen goes back to it once the dialog is closed)
     */
    public static Spanned formatPWSTiReservationException(PWSTiReservationException e, boolean backToSearch) {
        List<String> lines = causes(e.getData());
        if (backToSearch) {
            lines.add(getResources().getString(R.string.ep_str_ws_error_back_to_search));
        }
        return format(R.string.ep_str_ws_error_reservation, lines);
    }

    public static Spanned formatPWSTiCommitResrvationException(PWSTiCommitResrvationException e) {
        return format(R.string.ep_str_ws_error_commit_reservation,
                causes(e.getData() == null ? null : e.getData().getCauseData()));
    }

    public static Spanned formatPWSTiKasaUnavailableException(PWSTiKasaUnavailableException e) {
        return format(R.string.ep_str_ws_error_kasa_unavailable, causes(e.getData()));
    }

    public static Spanned formatPWSTiOrderUnavailableException(PWSTiOrderUnavailableException e) {
        return format(R.string.ep_str_ws_error_order_unavailable, causes(e.getData()));
    }

    public static Spanned formatPWSValidationExcpetion(PWSValidationException e) {
        return format(R.string.ep_str_ws_error_validation, causes(e.getData()));
    }

    public static Spanned formatPWSTiPayerException(PWSTiPayerException e) {
        return format(R.string.ep_str_ws_error_payer, causes(e.getData()));
    }

    private static List<String> sendTicketsCauses(PWSTiSendTicketsException e) {
        List<String> lines = new ArrayList<String>();
        if (e.getData() != null && e.getData().getCausesForTickets() != null) {
            for (PWSTiSendTicketFaultData ticketCauses : e.getData().getCausesForTickets()) {
                lines.addAll(causes(ticketCauses));
            }
        }
        return lines;
    }

    private static List<String> causes(PWSFaultData data) {
        List<String> lines = new ArrayList<String>();
        if (data != null && data.getCauses() != null) {
            for (PWSEnumParam cause : data.getCauses()) {
                String text = causeText(cause.getName());
                if (text == null) {
                    text = cause.getValue() != null ? cause.getValue() : cause.getName();
                }
                if (text != null && !lines.contains(text)) {
                    lines.add(text);
                }
            }
        }
        return lines;
    }

    private static String causeText(String causeName) {
        if (causeName == null) {
            return null;
        }
        Resources resources = getResources();
        int id = resources.getIdentifier(CAUSE_STRING_PREFIX + causeName.toLowerCase(Locale.ROOT), "string",
                EPApplication.getApplicationInstance().getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    private static Spanned format(int titleId, List<String> lines) {
        StringBuilder html = new StringBuilder(TextUtils.htmlEncode(getResources().getString(titleId)));
        for (String line : lines) {
            html.append("<br/>").append(TextUtils.htmlEncode(line));
        }
        return Html.fromHtml(html.toString());
    }

    private static Resources getResources() {
        return EPApplication.getApplicationInstance().getResources();
    }
}
