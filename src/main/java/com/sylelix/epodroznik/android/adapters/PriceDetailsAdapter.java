/*
 * Binds a list of connection legs, each paired with its price details, to
 * PriceConnectionDetailItem rows. For each row, getView fills in the content, stop style, carrier
 * and sub-legs. It then sets the row's top line or billboard, and its bottom line, from the row's
 * autopromotion parameters and those of the rows just before and after it. These neighbour checks
 * decide which of two adjacent rows draws the line between them, so a promoted border can take the
 * place of a plain separator.
 */
package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.common.EListItemPosition;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BorderLineParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BorderParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.Door2DoorBillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.StickPriceDetailsAutopromotionParams;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.items.PriceConnectionDetailItem;
import com.sylelix.epodroznik.android.ui.components.items.StickItemBase;

public class PriceDetailsAdapter extends
		DoubleArrayAdapter<StickWithSellingData, StickPriceDetails> {
	
	/**
	 * Attached only when a row is first created; a recycled row keeps the listener it got then.
	 */
	private StickItemBase.IListener listener;
	private StickGraphicsProvider stickGraphicsProvider;

	public PriceDetailsAdapter(Context context, StickGraphicsProvider stickGraphicsProvider, StickItemBase.IListener listener) {
		super(context);
		this.stickGraphicsProvider = stickGraphicsProvider;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The count passed in is one more than the real item count. Only rows that map to FIRST or
		// MIDDLE are clickable.
		EListItemPosition itemPosition = ViewUtils.getPositionFromIndex(position, getCount()+1);
		return (itemPosition == EListItemPosition.MIDDLE || itemPosition == EListItemPosition.FIRST) ? true : false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which the per-row rule
		// above needs.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pair<StickWithSellingData, StickPriceDetails> itemData = getItem(position);

		PriceConnectionDetailItem item;
		// A recycled convertView is assumed to be a PriceConnectionDetailItem, because this
		// adapter creates no other view type.
		if (convertView == null) {
			item = new PriceConnectionDetailItem(getContext());
			item.setItemListener(listener);
		} else {
			item = (PriceConnectionDetailItem) convertView;
		}
		
		StickWithSellingData stickWithSellingData = itemData.first;
		// The promotional bitmap is decoded again on every bind, including when a recycled row is
		// rebound.
		item.fill(stickWithSellingData, itemData.second, getPromotionalGraphics(position, item, stickWithSellingData.getPriceAutopromotionParams()));

		int idx = position;

		// Unlike isEnabled, the stop style uses the real item count.
		item.setStopStyleForPosition(ViewUtils.getPositionFromIndex(idx,
				getCount()));

		item.fill(stickWithSellingData, position, getCount(), stickGraphicsProvider);
		item.setCarrierInfo(true, stickWithSellingData.getFirstSubStick());
		item.removeAllSubsticks();
		item.addSubsticks(stickWithSellingData,	stickGraphicsProvider, true);
		
		// Runs after the content is filled, and reads the rows next to this one, so its result
		// depends on the adapter's current item order.
		configureAutopromotion(position, stickWithSellingData, item);
		return item;
	}
	
	private void configureAutopromotion(int position, StickWithSellingData stickWithSellingData, PriceConnectionDetailItem item) {
		// With no selling data, the top and bottom lines keep whatever the recycled row last
		// showed.
		if(stickWithSellingData != null) {
			StickPriceDetailsAutopromotionParams autopromotionParams = stickWithSellingData.getPriceAutopromotionParams();
			
			configureTopLineWithBillboard(position, item, autopromotionParams);
			configureBottomLine(position, item, autopromotionParams);	
		}
	}
	
	private Bitmap getPromotionalGraphics(int position, PriceConnectionDetailItem item, StickPriceDetailsAutopromotionParams autopromotionParams) {
		Bitmap result = null;
		
		// Yields null when there are no parameters or no image bytes. BitmapFactory also returns
		// null for bytes it cannot decode.
		if(autopromotionParams != null && autopromotionParams.getPromotionalGraphics() != null) {
			result = BitmapFactory.decodeByteArray(autopromotionParams.getPromotionalGraphics(), 
					0, autopromotionParams.getPromotionalGraphics().length);
		}
		
		return result;
	}
	
	private void configureTopLineWithBillboard(int position, PriceConnectionDetailItem item, StickPriceDetailsAutopromotionParams autopromotionParams) {
		boolean isFirstPosition = position == 0;
		boolean hasPreviousItemBottomAutopromotion = false;
		
		if(!isFirstPosition) {
			Pair<StickWithSellingData, StickPriceDetails> previousObject = getItem(position-1);
			
			if(previousObject != null && previousObject.first != null && previousObject.first.getPriceAutopromotionParams() != null) {
				hasPreviousItemBottomAutopromotion = previousObject.first.getPriceAutopromotionParams().isBottomPromoted();
			}
		}	
		
		// Example: row 2 is not top-promoted and row 1 is bottom-promoted. Row 1's bottom border
		// then acts as the separator, so row 2 hides both its billboard and its plain top line.
		if((!isFirstPosition && (autopromotionParams == null || !autopromotionParams.isTopPromoted())) && hasPreviousItemBottomAutopromotion) {
			item.fillAutopromotionBillboardWithTopLine(false, null, null, null, null, null, false);
			item.fillTopLine(false);
		} else {		
			// Any row with parameters shows the billboard and its border instead of the plain top
			// line, even when it is not top-promoted.
			if(autopromotionParams != null) {				
				item.fillTopLine(false);					
						
				BorderParams borderParams = autopromotionParams.getBorderParams();
				BorderLineParams borderLineParams = (borderParams != null ? borderParams.getTopBorderParams() : null);
				Door2DoorBillboardParams door2DoorBillboardParams = autopromotionParams.getD2DBillboardParams();
				BillboardParams billboardParams = autopromotionParams.getBillboardParams();
				// Each missing border part is passed as null. The regular-customer flag falls back
				// to false when there is no billboard.
				item.fillAutopromotionBillboardWithTopLine(true, borderLineParams != null ? borderLineParams.getColorARGB() : null, 
						borderLineParams != null ? borderLineParams.getWidthInDp() : null,
						borderLineParams != null ? borderLineParams.getIsDashed() : null, billboardParams, door2DoorBillboardParams, billboardParams != null ? billboardParams.isRegularCustomer() : false);
			} else {
				// A row without parameters gets only the plain top line.
				item.fillAutopromotionBillboardWithTopLine(false, null, null, null, null, null, false);
				item.fillTopLine(true);
			}
		}
	}
	
	private void configureBottomLine(int position, PriceConnectionDetailItem item, StickPriceDetailsAutopromotionParams autopromotionParams) {		
		// Position 0 in a one-row list is both first and last.
		boolean isLastPosition = position == getCount() - 1;
		boolean hasNextItemTopAutopromotion = false;
		
		if(!isLastPosition) {
			Pair<StickWithSellingData, StickPriceDetails> nextObject = getItem(position+1);
			if(nextObject != null && nextObject.first != null && nextObject.first.getPriceAutopromotionParams() != null) {
				hasNextItemTopAutopromotion = nextObject.first.getPriceAutopromotionParams().isTopPromoted();
			}
		}
		
		// The last item always draws its bottom line
		if(!isLastPosition && 
				(autopromotionParams == null || !autopromotionParams.isBottomPromoted() || hasNextItemTopAutopromotion)) {
			// A non-last row leaves the line to its neighbour when it has no bottom promotion, or
			// when the next row's top border is drawn instead. Example: row 3 is bottom-promoted
			// and row 4 is top-promoted, so row 3 gets no bottom line.
			item.fillBottomLine(false, null, null, null);
		} else if(autopromotionParams != null) {
			// Reached for a non-last bottom-promoted row whose successor is not top-promoted, or
			// for the last row when it has parameters.
			BorderParams borderParams = autopromotionParams.getBorderParams();
			BorderLineParams borderLineParams = (borderParams != null ? borderParams.getBottomBorderParams() : null);		
			
			item.fillBottomLine(true, borderLineParams != null ? borderLineParams.getColorARGB() : null,
					borderLineParams != null ? borderLineParams.getWidthInDp() : null,
					borderLineParams != null ? borderLineParams.getIsDashed() : null);
		} else {
			// The last row with no parameters draws a default bottom line.
			item.fillBottomLine(true, null, null, null);
		}				
	}
}
