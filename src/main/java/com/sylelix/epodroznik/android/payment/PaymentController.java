/*
 * Base for payment methods. It holds the payment data and defines how each method supplies an
 * intent for its payment screen, reads that screen's result, and builds the register and pay
 * tasks. getInstace chooses the subclass from the method stored in the data. Two helpers let
 * subclasses tell whether a reservation or commit exception only reports a payment that already
 * went through.
 */
package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.EPTiCommitExceptionCause;
import com.sylelix.epodroznik.android.datamodel.EPTiReservationExceptionCause;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;

import java.util.concurrent.Callable;

public abstract class PaymentController<T> {

    /**
     * Set once, but the object itself is shared and changed by subclass tasks; the money box task,
     * for example, writes the session id into it.
     */
    private final PaymentData<T> paymentData;

    public PaymentController(PaymentData<T> paymentData) {
        this.paymentData = paymentData;
    }

    /**
     * Each known method maps to its controller; any other method throws IllegalStateException
     * naming that method.
     */
    public static PaymentController getInstace(PaymentData paymentData) {
        switch (paymentData.getMethod()) {
            case P24_v3:
                return new P24PaymentController(paymentData);
            case MONEYBOX:
                return new MoneyBoxController(paymentData);
            case ZERO_PAYMENT:
                return new ZeroPaymentController(paymentData);
            default:
                throw new IllegalStateException(paymentData.getMethod() + " payment method not implemented yet.");
        }
    }

    public PaymentData<T> getPaymentData() {
        return paymentData;
    }

    public abstract Intent getIntent(Context context);

    public abstract ConfirmPaymentData<T> getPaymentResult(Intent data);

    public abstract Callable<PaymentData> getRegisterPaymentTask(long pOrderId, String pEmail, String pPhone) throws Exception;

    public abstract Callable<EPaymentStatus> getPaymentTask(long pOrderId, ConfirmPaymentData<T> confirmation) throws Exception;

    /**
     * Returns true unless some cause is RESERVATION_PAIED or RESERVATION_COMMITED. For example,
     * causes [X, RESERVATION_COMMITED] give false. Missing data or causes count as significant. A
     * cause name with no matching enum constant makes valueOf throw IllegalArgumentException.
     */
    protected boolean isSignificantReservationException(PWSTiReservationException exception) {
        boolean isSignificant = true;

        if ((exception.getData() != null) && (exception.getData().getCauses() != null)) {
            for (PWSEnumParam cause : exception.getData().getCauses()) {
                EPTiReservationExceptionCause reservationExceptionCause = EPTiReservationExceptionCause.valueOf(cause.getName());

                if ((reservationExceptionCause == EPTiReservationExceptionCause.RESERVATION_PAIED) ||
                        (reservationExceptionCause == EPTiReservationExceptionCause.RESERVATION_COMMITED)) {
                    isSignificant = false;
                }
            }
        }

        return isSignificant;
    }

    /**
     * Same rule for commit exceptions: only RESREVATION_ALLREADY_COMMITED makes the result false,
     * and a null at any level of the data gives true.
     */
    protected boolean isSignificantCommitReservationException(PWSTiCommitResrvationException exception) {
        boolean isSignificant = true;

        if ((exception.getData() != null) && (exception.getData().getCauseData() != null) && (exception.getData().getCauseData().getCauses() != null)) {
            for (PWSEnumParam cause : exception.getData().getCauseData().getCauses()) {
                EPTiCommitExceptionCause commitExceptionCause = EPTiCommitExceptionCause.valueOf(cause.getName());

                if (commitExceptionCause == EPTiCommitExceptionCause.RESREVATION_ALLREADY_COMMITED) {
                    isSignificant = false;
                }
            }
        }

        return isSignificant;
    }

}
