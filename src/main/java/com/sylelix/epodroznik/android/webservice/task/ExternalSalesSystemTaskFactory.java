/*
 * Opens an external sales system link. A progress dialog is shown, the data bag and user are sent
 * to the web service, and the URL of the returned action is launched with a view intent. The
 * factory method only wraps that same call in a Runnable so it can run on another thread.
 */
package com.sylelix.epodroznik.android.webservice.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink.PWSESSLAction;
import com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink.PWSESSLActionConstructionParams;

public class ExternalSalesSystemTaskFactory {
    public Runnable getOpenExternalSaleSystemLinkTask(final byte[] esslDataBag, final User user, final Context context, final PendingGUIHelper uiHelper) {
        return new Runnable() {
            
            @Override
            public void run() {
                openExternalSaleSystemLink(esslDataBag, user, context, uiHelper);
            }
        };
    }

    /**
     * Any exception hides the dialog and shows the connection error string instead. This covers a
     * null action when the web call returns nothing, a bad URL, or no activity able to open it.
     * The exception itself is not logged.
     */
    public void openExternalSaleSystemLink(byte[] esslDataBag, User user, Context context, PendingGUIHelper uiHelper) {
        try {
            uiHelper.showInProgressDialog(R.string.ep_str_essl_connecting_in_progress);
            
            PWSUserInfo wsUser = DataModelConverter.convertUserInfo(user.getUserInfo());
            PWSESSLActionConstructionParams params = new PWSESSLActionConstructionParams();
            params.setExternalSaleSystemLinkDataBag(esslDataBag);
            PWSESSLAction action = WebServiceHelper.getWebService().getExternalSaleSystemLinkAction(params, wsUser);
            
            // The dialog is hidden before the activity starts, so it is already gone on success.
            uiHelper.hideInProgressDialog();
            
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getActionUrl())));
            
        } catch (Exception e) {
            String message = context.getResources().getString(R.string.ep_str_essl_connection_error);
            uiHelper.hideInProgressDialog();
            uiHelper.showErrorDialog(message);
        }
    }
}
