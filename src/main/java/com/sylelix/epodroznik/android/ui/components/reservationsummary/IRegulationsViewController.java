/*
 * Callbacks a screen calls when the user asks for regulations, fee, privacy, licence or legal
 * information, some keyed by carrier ids.
 */
package com.sylelix.epodroznik.android.ui.components.reservationsummary;

import java.util.List;

public interface IRegulationsViewController {
	
	void onTicketRegulationsClicked(List<Long> carrierIds);
	
	void onFeeInfoClicked();
	
	void onPersonalDataUsageClicked();
	
	void onCarrierRegulationsInfoClicked(long carrierId);
	
	void onAppLicenceClicked();

	void onPrivacyPolicyClicked();
	
	void onMoreLegalInfoClicked();

}
