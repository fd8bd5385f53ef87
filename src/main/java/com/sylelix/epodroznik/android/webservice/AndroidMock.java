/*
 * Builds a new mutable list that holds a single payment method of type P24 with id 0.
 */
package com.sylelix.epodroznik.android.webservice;

import com.sylelix.epodroznik.android.datamodel.PaymentMethod;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;

import java.util.ArrayList;
import java.util.List;

public class AndroidMock {
	
	public static List<PaymentMethod> getPaymentList(){			    

		
		// Each call makes a fresh list, so a caller can change it without affecting later calls.
		List<PaymentMethod> paymentList = new ArrayList<PaymentMethod>();
	    

	    paymentList.add( new PaymentMethod( 0L, 
				"http://www.platnosci24.com/media/przelewy24.gif", 
				"Przelewy 24", 
				"Wbudowany system p\u0142atno\u015bci", 
				EPaymentMethodType.P24,
				null, true));
	    		
	    return paymentList;
	}
}
