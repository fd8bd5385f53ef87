/*
 * Static helpers that turn a tariff or a PriceDiscount into display labels: percent discounts are
 * labelled with their percentage, other discounts with a formatted amount, or with just the name
 * when there is no amount.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.PriceDiscount;
import com.sylelix.epodroznik.android.datamodel.Tariff;

public class DescriptionUtils {
	public static String getTariffHeader(Context context, Tariff tariff, String tariffRestrictions) {
		return tariff.getName() + " (" + tariffRestrictions + ")";
	}

	public static String getDiscountPercent(PriceDiscount discount) {
		// isPercent is a nullable Boolean; null or false yields an empty string.
		if (discount.isPercent() != null && discount.isPercent()) {
			// Whole values print without decimals, e.g. 25.0 gives " 25%"; 12.5 fails the
			// comparison and prints through %s as " 12.5%".
			if (discount.getDiscountValue().floatValue() == discount.getDiscountValue().intValue()) {
				return String.format(" %.0f%%", discount.getDiscountValue(), EPApplication.getLocale());
			} else {
				return String.format(" %s%%", discount.getDiscountValue(), EPApplication.getLocale());
			}
		}
		return "";
	}

	public static String getDiscountNameWithDiff(PriceDiscount discount) {
        if (discount.isPercent() != null) {
            if (discount.isPercent()) {
                return discount.getName() + " (" + getDiscountPercent(discount) + ")";
            } else if(null != discount.getDicountDiff()) {
                return discount.getName() + " (" + PriceUtils.formatPrize(discount.getDicountDiff().floatValue()) + ")";
            }
        }
		return discount.getName();
	}

	public static String getDiscountNameWithPriceAfter(PriceDiscount discount) {
		if (discount.isPercent() != null) {
			if (discount.isPercent()) {
				return discount.getName() + " (" + getDiscountPercent(discount) + ")";
			} else if(null != discount.getValueAfterDiscount()) {
				// intValue drops the fraction, so a value of 19.99 is formatted from 19.
				return discount.getName() + " (" + PriceUtils.formatPrize(discount.getValueAfterDiscount().intValue()) + ")";
			}
		}
		return discount.getName();
	}

	public static String getDiscountNameOnlyPrecentValue(PriceDiscount discount) {
		if (discount.isPercent() != null && discount.isPercent()) {
			return discount.getName() + " (" + getDiscountPercent(discount) + ")";
		}
		return discount.getName();
	}
}
