/*
 * Payment controller for paying from the user's money box balance, with no external payment
 * screen: getIntent returns null, and getPaymentResult reports success for the full price without
 * reading the intent. Registering and paying are returned as Callables for the caller to run, and
 * each calls the web service with the order id and the current user's info. Each task treats
 * server exceptions that say the reservation is already paid or committed as non-fatal, so
 * repeating a step that already went through still ends normally.
 */
package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;

public class MoneyBoxController extends PaymentController {

    public MoneyBoxController(PaymentData pData) {
        super(pData);
    }

    @Override
    public Intent getIntent(Context context) {
        return null;
    }

    @Override
    public ConfirmPaymentData getPaymentResult(Intent intent) {
        // The intent is ignored and may be null; the result is built only from the stored payment
        // data.
        ConfirmPaymentData result = new ConfirmPaymentData();

        result.setAmount(getPaymentData().getPrice());
        result.setErrorDescritpion(null);
        result.setSuccess(true);

        return result;
    }

    @Override
    public Callable<PaymentData> getRegisterPaymentTask(long pOrderId, String pEmail, String pPhone) throws Exception {
        return new RegisterPaymentTask(pOrderId);
    }

    @Override
    public Callable<EPaymentStatus> getPaymentTask(long pOrderId, ConfirmPaymentData pConfirmation) throws Exception {
        return new PayTask(pOrderId);
    }

    private class RegisterPaymentTask implements Callable<PaymentData> {
        private long orderId;

        public RegisterPaymentTask(long pOrderId) {
            orderId = pOrderId;
        }

        @Override
        public PaymentData call() throws Exception {
            PWSTiReservationId wsOrderId = new PWSTiReservationId();
            wsOrderId.setId(orderId);

            // The payment form is fixed to MONEYBOX, whatever method the payment data names.
            PWSEnumParam wsPaymentForm = DataModelConverter.convertPaymentForm(EPaymentMethodType.MONEYBOX);
            PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

            PaymentData paymentData = getPaymentData();
            try {
                // The returned id is saved as the session id on the controller's own PaymentData,
                // and that same object is the task's result.
                String redirectuuid = WebServiceHelper.getWebService().registerPayment(wsOrderId, wsPaymentForm, userInfo);

                paymentData.setSessionId(redirectuuid);
            } catch (PWSTiReservationException exception) {
                if (isSignificantReservationException(exception)) {
                    throw exception;
                }
            }

            return paymentData;
        }
    }

    private class PayTask implements Callable<EPaymentStatus> {
        private long orderId;

        public PayTask(long pOrderId) {
            orderId = pOrderId;
        }

        @Override
        public EPaymentStatus call() throws Exception {
            PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

            boolean success;
            try {
                // A false reply from the server becomes ERROR, not an exception.
                success = WebServiceHelper.getWebService().useMoneyFromMB(orderId, userInfo);
            } catch (PWSTiCommitResrvationException exception) {
                if (isSignificantCommitReservationException(exception)) {
                    throw exception;
                } else {
                    // Exception that is skipped to handle the already commited case, so success
                    success = true;
                }
            }
            return success ? EPaymentStatus.DONE : EPaymentStatus.ERROR;
        }
    }

}
