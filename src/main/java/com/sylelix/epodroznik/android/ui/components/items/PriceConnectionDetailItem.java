/*
 * Renders the price section of a connection detail item, using the row helpers of StickItemBase.
 * fill resets the shared view and selection state, then adds either a block of rows (promo icon,
 * default-tariff title, a discount row with price, and sorted promotional tariffs) or a single
 * no-prices row. The discount row lets the user pick an adapter entry in a single-choice dialog.
 * The chosen PriceDiscount is kept in selectedDiscount, and updateView pushes it into the price,
 * currency, button and info icon. The info icon opens a dialog describing whichever discount is
 * selected at the moment it is tapped.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.adapters.DiscountAdapter;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.PriceDiscount;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.StickTariffWithPlaceLimit;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PriceConnectionDetailItem extends StickItemBase
{
	private TextView priceView = null;
	private TextView currencyView = null;
	private Button discountButton = null;
	private View infoImage = null;
	private PriceDiscount selectedDiscount;
	/**
	 * Field initializers run after the super(context) call in the constructor, so getContext()
	 * already returns the item's context here. The adapter lives as long as the item and is
	 * cleared, not replaced, on each fill.
	 */
	private DiscountAdapter adapter = new DiscountAdapter(getContext(), false);
	
	public PriceConnectionDetailItem(Context context)
	{
		super(context);
	}

	public void fill(StickWithSellingData stick, StickPriceDetails details, Bitmap icon)
	{
		removeContent();
		fill(stick.getSourceStop(), stick.getTargetStop(), stick.getFirstSubStick().getConnectionDateTime() != null);
		// The adapter, the view references and the selection are reset before rows are rebuilt, so
		// a refill does not keep discounts or views from the previous stick.
		adapter.clear();
		priceView = null;
		currencyView = null;
		discountButton = null;
		selectedDiscount = null;
		// A non-empty discount list, a whole price that is non-null and non-zero, or any
		// promotional tariff is enough to show the price block; otherwise only the no-prices row
		// is added.
		boolean isInfoComponentNeeded = isInfoComponentNeeded(stick, details);
		if(isInfoComponentNeeded)
		{
			// The synthetic zero discount is added before the fetched discounts and preselected,
			// so the undiscounted whole price is always offered and updateView in
			// createDiscountsRow has a non-null selection to show.
			selectedDiscount = createZeroDiscount(details.getWholePrice());
			adapter.addDiscount(selectedDiscount);
			adapter.addList(details.getDiscounts());
			// Rows are shown in the order they are added here: promo icon, default-tariff title,
			// discount row, then promotional tariffs; null results are skipped.
			Collection<StickItemRow<TableRow>> rows = new ArrayList<StickItemBase.StickItemRow<TableRow>>();
			StickItemRow<TableRow> promoIconRow = createPromoIconRow(icon, 1);
			if(promoIconRow != null)
			{
				rows.add(promoIconRow);
			}
			StickItemRow<TableRow> defaultTariffsTitleRow = getDefaultTariffTitleRow();
			if(defaultTariffsTitleRow != null)
			{
				rows.add(defaultTariffsTitleRow);
			}
			StickItemRow<TableRow> discountsRow = createDiscountsRow();
			if(discountsRow != null)
			{
				rows.add(discountsRow);
			}
			Collection<StickItemRow<TableRow>> promTariffsRows = createPromotionalTariffsRows(stick.getAllAvailableTariffsWithPlaceLimits());
			if(promTariffsRows != null)
			{
				rows.addAll(promTariffsRows);
			}
			addRowsUnderConnectionTypeRow(rows);
		}
		else
		{
			StickItemRow<TableRow> noPricesRow = getNoPricesRow();
			if(noPricesRow != null)
			{
				addRowsUnderConnectionTypeRow(Arrays.asList(noPricesRow));
			}
		}
	}
	
	/**
	 * Returns true when at least one price source exists. Example: no discounts, a whole price of
	 * 0.0 and an empty tariff list give false; the same inputs with a whole price of 12.0 give
	 * true.
	 */
	private boolean isInfoComponentNeeded(StickWithSellingData stick, StickPriceDetails details)
	{
		boolean noDiscountNeeded = true;
		boolean noDefaultTariffPriceNeeded = true;
		boolean noPromotionalTariffNeeded = true;
		if(details.getDiscounts() != null && !details.getDiscounts().isEmpty())
		{
			noDiscountNeeded = false;
		}
		if(details.getWholePrice() != null && details.getWholePrice().floatValue() != 0)
		{
			noDefaultTariffPriceNeeded = false;
		}
		if(stick.getAllAvailableTariffsWithPlaceLimits() != null && !stick.getAllAvailableTariffsWithPlaceLimits().isEmpty())
		{
			noPromotionalTariffNeeded = false;
		}
		boolean isInfoComponentNeeded = !noDiscountNeeded || !noDefaultTariffPriceNeeded || !noPromotionalTariffNeeded;
		return isInfoComponentNeeded;
	}
	
	/**
	 * Builds the row with the info icon in column 0 and the discount/price view after it.
	 * infoImage must be assigned before getDiscountWithPriceView runs, because that call ends in
	 * updateView, which sets the icon's visibility.
	 */
	private StickItemRow<TableRow> createDiscountsRow()
	{
		TableRow row = newRowForItem(getContext());
		infoImage = getInfoImageView();
		infoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The dialog reads selectedDiscount when the icon is clicked, not when the row was
				// built, so it describes the current choice; with no selection the title and both
				// texts stay unset.
				String title = null;
				View dialogView = View.inflate(getContext(), R.layout.component_price_discount_description, null);
				TextView discountName = (TextView) dialogView.findViewById(R.id.dialogDiscountName);
				TextView discountDescription = (TextView) dialogView.findViewById(R.id.dialogDiscountDescription);
				if(selectedDiscount != null)
				{
					title = getContext().getResources().getString(selectedDiscount.isDefaultDis() ? R.string.ep_str_discount_default : R.string.ep_str_discount_non_default);
					discountName.setText(DescriptionUtils.getDiscountNameWithPriceAfter(selectedDiscount));
					discountDescription.setText(selectedDiscount.getDescription());
				}
				ButtonDialog infoViewDialog = DialogUtils.createInfoViewDialog(getContext(), title, dialogView);
				infoViewDialog.setOnButtonClickListener(new OnDialogResultListener() {
					
					@Override
					public void onDialogResult(DialogBase dialog, int which, int buttonNo)
					{
						dialog.hide();
					}
				});
				infoViewDialog.show();
			}
		});
		TableRow.LayoutParams infoImageLayoutParams = new TableRow.LayoutParams(0);
		infoImageLayoutParams.gravity = Gravity.CENTER;
		row.addView(infoImage, infoImageLayoutParams);
		row.addView(getDiscountWithPriceView(), getDefaultContentRowLayoutParams());
		return StickItemRow.create(row);
	}
	
	/**
	 * Inflates the price, currency and discount-button view and keeps references to its parts in
	 * fields for updateView. The closing updateView call must come after discountButton is
	 * assigned, since updateView uses that field without a null check.
	 */
	private View getDiscountWithPriceView()
	{
		LinearLayout discountWithPriceView = (LinearLayout) inflate(getContext(), R.layout.component_price_discount_with_price, null);
		priceView = (TextView) discountWithPriceView.findViewById(R.id.item_search_result_price_price);
		currencyView = (TextView) discountWithPriceView.findViewById(R.id.item_search_result_price_currency);
		currencyView.setText("PLN");
		discountButton = (Button) discountWithPriceView.findViewById(R.id.item_search_result_price_type);
		discountButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// The dialog opens with the current selection checked, looked up by its position
				// in the adapter.
				int checkedItemIndex = adapter.getPosition(selectedDiscount);
				builder.setSingleChoiceItems(
						adapter,
						checkedItemIndex,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								PriceDiscount discountAtWhich = adapter.getItem(which);
								// Picking the entry that is already selected only dismisses the
								// dialog. The comparison is by reference against the adapter's own
								// entries.
								if(selectedDiscount != discountAtWhich)
								{
									selectedDiscount = adapter.getItem(which);
									updateView(adapter.getItem(which));
								}
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
		updateView(selectedDiscount);
		return discountWithPriceView;
	}
	
	private View getInfoImageView()
	{
		LinearLayout infoImageView = (LinearLayout) inflate(getContext(), R.layout.component_price_info_image, null);
		return infoImageView;
	}
	
	/**
	 * Wraps the undiscounted price as a PriceDiscount so it can sit in the same list as real
	 * discounts. With a null price, valueAfterDiscount is not set here; if it stays null,
	 * updateView shows the short no-data text and hides the currency. Its null description keeps
	 * the info icon invisible while it is selected.
	 */
	private PriceDiscount createZeroDiscount(Float wholePrice)
	{
		PriceDiscount d = new PriceDiscount();
		d.setDiscountValue(wholePrice);
		if(wholePrice != null)
		{
			d.setValueAfterDiscount(PriceUtils.convertPrice(wholePrice));
		}
		d.setName(getContext().getString(R.string.ep_str_zero_discount));
		d.setDescription(null);
		return d;
	}
	
	/**
	 * Returns an empty collection, not null, when there are no tariffs. The title is plural for
	 * two or more tariffs and singular for exactly one. The tariffs are copied into a list before
	 * sorting by their natural order, so the caller's collection is not reordered, and each tariff
	 * then gets its own row.
	 */
	private Collection<StickItemRow<TableRow>> createPromotionalTariffsRows(Collection<StickTariffWithPlaceLimit> allAvailableTariffsWithPlaceLimits)
	{
		Collection<StickItemRow<TableRow>> rows = new ArrayList<StickItemRow<TableRow>>();
		if(allAvailableTariffsWithPlaceLimits != null && !allAvailableTariffsWithPlaceLimits.isEmpty())
		{
			StickItemRow<TableRow> promTitleRow = null;
			if(allAvailableTariffsWithPlaceLimits.size() > 1)
			{
				promTitleRow = getPromotionalTariffTitleRow(getResources().getString(R.string.ep_str_connection_detail_price_promotional_tariffs_title));
			}
			else
			{
				promTitleRow = getPromotionalTariffTitleRow(getResources().getString(R.string.ep_str_connection_detail_price_promotional_tariff_title));
			}
			if(promTitleRow != null)
			{
				rows.add(promTitleRow);
			}
			List<StickTariffWithPlaceLimit> propmotionalTariffsList = new ArrayList<StickTariffWithPlaceLimit>(allAvailableTariffsWithPlaceLimits);
			Collections.sort(propmotionalTariffsList);
			for(StickTariffWithPlaceLimit promTariff : propmotionalTariffsList)
			{
				TableRow promTariffRow = newRowForItem(getContext());
				TableRow.LayoutParams promTariffsLayoutParams = getDefaultContentRowLayoutParams();
				promTariffRow.addView(createPromotionalTariffView(promTariff.getTariffDescription(), promTariff.getPrice()), promTariffsLayoutParams);
				rows.add(StickItemRow.create(promTariffRow));
			}
		}
		return rows;
	}
	
	private StickItemRow<TableRow> getDefaultTariffTitleRow()
	{
		return getTariffTitleRow(R.layout.component_price_default_title, null);
	}
	
	private StickItemRow<TableRow> getPromotionalTariffTitleRow(String promoTariffsText)
	{
		return getTariffTitleRow(R.layout.component_price_promotional_title, promoTariffsText);
	}
	
	/**
	 * Shared builder for both title rows. When title is null or empty, the inflated layout's own
	 * text stays, which is how the default-tariff title keeps its text. The top margin is the full
	 * vertical padding and the bottom margin is half of it.
	 */
	private StickItemRow<TableRow> getTariffTitleRow(int layoutId, String title)
	{
		TableRow promoTitleRow = newRowForItem(getContext());
		TextView promTitle = (TextView) inflate(getContext(), layoutId, null);
		if(title != null && title.length() > 0)
		{
			promTitle.setText(title);
		}
		TableRow.LayoutParams promLayoutParams = getDefaultContentRowLayoutParams();
		promLayoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.epodroznik_controls_vertical_padding);
		promLayoutParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.epodroznik_controls_vertical_padding_half);
		promoTitleRow.addView(promTitle, promLayoutParams);
		return StickItemRow.create(promoTitleRow);
	}
	
	private View createPromotionalTariffView(String promTariffDescription, float price)
	{
		// String.format without a locale uses the device default, so 12.5 becomes "12.50" or
		// "12,50" depending on locale; the currency suffix is fixed.
		String priceText = String.format("%.2f", price);
		TextView promoView = (TextView) inflate(getContext(), R.layout.component_price_promotional_price, null);
		promoView.setText(promTariffDescription + ": " + priceText + " PLN");
		return promoView;
	}
	
	private StickItemRow<TableRow> getNoPricesRow()
	{
		TableRow row = newRowForItem(getContext());
		View noDataView = inflate(getContext(), R.layout.component_price_no_data_info, null);
		TableRow.LayoutParams layoutParams = getDefaultContentRowLayoutParams();
		layoutParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.epodroznik_controls_vertical_padding_half);
		layoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.epodroznik_controls_horizontal_padding);
		row.addView(noDataView, layoutParams);
		return StickItemRow.create(row);
	}
	
	/**
	 * Shows the discount's value after discount, converted with intValue() before formatting, or
	 * the short no-data text with the currency hidden when that value is null. With no
	 * description, the info icon becomes INVISIBLE rather than GONE, so it keeps its column space
	 * and the row does not shift. discount must be non-null, and discountButton must already
	 * exist.
	 */
	private void updateView(PriceDiscount discount)
	{
		if(discount.getValueAfterDiscount() != null)
		{
			if(priceView != null)
			{
				priceView.setText(PriceUtils.formatPrizeWithoutCurrency(discount.getValueAfterDiscount().intValue()));
			}
			if(currencyView != null)
			{
				currencyView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(priceView != null)
			{
				priceView.setText(getContext().getString(R.string.ep_str_no_data_short));
			}
			if(currencyView != null)
			{
				currencyView.setVisibility(View.GONE);
			}
		}
		boolean isDiscountDescriptionEmpty = !((discount.getDescription() != null) && (discount.getDescription().length() > 0));
		if(infoImage != null)
		{
			infoImage.setVisibility(isDiscountDescriptionEmpty ? View.INVISIBLE : View.VISIBLE);
		}
		discountButton.setText(discount.getName());
	}
	
	/**
	 * Delegates to StickItemBase's fillWithStickWithSellingData; this overload adds no price rows
	 * itself.
	 */
	@Override
	public void fill(StickWithSellingData stickWithSellingData, int costWithPriorityPurchase, int soldStickCount,
			StickGraphicsProvider stickGraphicsProvider) {
		super.fillWithStickWithSellingData(stickWithSellingData, costWithPriorityPurchase, soldStickCount, stickGraphicsProvider);
	}
}
