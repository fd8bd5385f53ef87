/*
 * Renders one stick of a ticket definition form: its relations list, colour bar, product tabs,
 * tariff direction radios, place rows and a summary of place count and total price. The view is
 * inflated once in the constructor and then redrawn by fill from a DefineTicketDataModel. It
 * changes no model state itself; each user action (adding a place, a carrier click, a tab touch or
 * change, a tariff direction pick) goes to IStickItemListener together with the stored position
 * and active tab. Programmatic radio changes are fenced by a flag so that only user picks reach
 * the listener, and a pick on a user-modified stick is confirmed in a dialog first.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.RoundedRectangleDrawable;
import com.sylelix.epodroznik.android.common.SearchingResultUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.EProductType;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.SimpleStickInfo;
import com.sylelix.epodroznik.android.ui.components.SimpleStickInfoList;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.PlacesAdapter;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.ETariffsDirection;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.InvalidDataModelStateException;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

import java.util.List;

public class StickItem extends FrameLayout
{
	private LinearLayout mPlacesViewList;
	private RadioGroup tariffsDirectionTypes;
	private TextView notSellableInfo;

	private TextView placesSummary;
	/**
	 * Radio id of the tariff direction the model last reported, or -1 for none; a rejected change
	 * in the confirmation dialog reverts to it.
	 */
	private int mCheckedTariffDirection;
	/**
	 * Stick position given to fill and passed back in every listener call; the model is queried
	 * with position - 1.
	 */
	private int position;
	/**
	 * Active product tab index from the last fill, sent with add-place and tariff direction
	 * callbacks.
	 */
	private int productTabNumber;
	private RadioGroup productTabsView;
	private View placeCombo;

	private final IStickItemListener stickListener;
	private final IPlaceItemListener placeListener;
	private PlacesAdapter ticketsAdapter;

	/**
	 * True only while selectTariffDirection checks a radio in code, so handleTariffChanged ignores
	 * that change.
	 */
	private boolean skipTariffDirectionTypeChangeHandler = false;
	/**
	 * Read in fill; when true, a tariff direction pick must be confirmed before it is forwarded.
	 */
	private boolean modifiedByUser;
	private View simpleAddHumanPlaceButton;
	private SimpleStickInfoList relationsList;
	private SimpleStickInfo.ISimpleStickInfoClickListener carrierClickListener;
	private RoundedRectangleDrawable stickColorDrawable;



	public StickItem(Context context, StickGraphicsProvider graphics, final IStickItemListener stickItemListener,
			final IPlaceItemListener placeItemListener)
	{
		// The listeners are stored before retrieveViews because it builds the PlacesAdapter with
		// placeListener, which would otherwise still be null.
		super(context);
		stickListener = stickItemListener;
		placeListener = placeItemListener;
		retrieveViews();

	}

	private void retrieveViews()
	{
		// Inflates the layout into this FrameLayout, so every findViewById below searches this
		// item's own children.
		inflate(getContext(), R.layout.item_define_stick, this);

		mPlacesViewList = (LinearLayout) findViewById(R.id.item_define_stick_places_list);
		productTabsView = (RadioGroup) findViewById(R.id.item_define_stick_product_tabs);
		placeCombo = findViewById(R.id.item_define_stick_add_place_combo);
		placesSummary = (TextView) findViewById(R.id.item_define_stick_places_summary);
		relationsList = (SimpleStickInfoList) findViewById(R.id.stickInfoList);
		notSellableInfo = (TextView) findViewById(R.id.item_define_stick_not_sellable_info);

		stickColorDrawable = new RoundedRectangleDrawable();
		((ImageView)findViewById(R.id.item_define_stick_color_view)).setImageDrawable(stickColorDrawable);

		stickColorDrawable.setRadius(getContext().getResources().getDimension(
				R.dimen.stick_color_bar_drawable_radius));

		// The adapter is reused across fills; fill clears it and re-adds the active tab's tickets
		// each time.
		ticketsAdapter = new PlacesAdapter(getContext(), placeListener, true);

		carrierClickListener = new SimpleStickInfo.ISimpleStickInfoClickListener()
		{
			// Named as SimpleStickInfo.ISimpleStickInfoClickListener declares it.
			@Override
			public void onCarrierClickListener(int carrierIndex)
			{
				// Reads position at click time, so the index from the latest fill is reported.
				stickListener.onCarrierButtonClicked(position, carrierIndex);
			}
			
		};

		tariffsDirectionTypes = (RadioGroup) findViewById(R.id.tariffThereAndBackRadiosGroup);
		tariffsDirectionTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				handleTariffChanged(group, checkedId);
			}
		});

		// Holds the layout's initial selection until the first fill resets it.
		mCheckedTariffDirection = tariffsDirectionTypes.getCheckedRadioButtonId();

		simpleAddHumanPlaceButton = findViewById(R.id.item_define_stick_place_add_human_place_simple);
		simpleAddHumanPlaceButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onAddPlaceClick(v);
			}
		});

		// The simple add button is a TextView styled as an underlined link.
		TextViewUtils.underline((TextView) simpleAddHumanPlaceButton);
		findViewById(R.id.item_define_stick_add_place_combo_human).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onAddPlaceClick(v);
			}
		});
		findViewById(R.id.item_define_stick_add_place_combo_all).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onAddPlaceClick(v);
			}
		});
	}

	/**
	 * The simple button and the combo's human entry both request a human place; the combo's "all"
	 * entry requests any place. Any other view id throws, so a new button wired here needs its own
	 * case.
	 */
	private void onAddPlaceClick(View sender)
	{
		switch (sender.getId())
		{
			case R.id.item_define_stick_place_add_human_place_simple:
			case R.id.item_define_stick_add_place_combo_human:
				stickListener.onAddHumanPlaceButtonClicked(productTabNumber, position);
				break;

			case R.id.item_define_stick_add_place_combo_all:
				stickListener.onAddPlaceButtonClicked(productTabNumber, position);
				break;

			default:
				throw new IllegalArgumentException("onAddPlaceClick called from unrecognizable view.");
		}
	}

	/**
	 * Maps the checked radio to a direction: no selection (-1) gives ANY, the two known ids give
	 * THERE_ONLY or THERE_AND_BACK, and any other id gives null.
	 */
	private ETariffsDirection getSelectedTariffsDirection()
	{
		final RadioGroup tariffsRadiosGroup = (RadioGroup) findViewById(R.id.tariffThereAndBackRadiosGroup);
		int checkedRadioId = tariffsRadiosGroup.getCheckedRadioButtonId();
		if (checkedRadioId == -1)
		{
			return ETariffsDirection.ANY;
		} else if (checkedRadioId == R.id.tariffDirectionThereOnly)
		{
			return ETariffsDirection.THERE_ONLY;
		} else if (checkedRadioId == R.id.tariffDirectionThereAndBack)
		{
			return ETariffsDirection.THERE_AND_BACK;
		} else
		{
			/* SHOULD NEVER HAPPEN*/
			return null;
		}
	}

	/**
	 * Fills the view for one stick. Order matters: modifiedByUser is set before the tariff radios
	 * are prepared, and tabs, tariffs, places, add button and summary are rebuilt from the same
	 * active tab id. For example position 3 reads the model's modified flag at index 2.
	 */
	public void fill(int position, int color, DefineTicketDataModel dataModel)
	{
		this.position = position;
		int productTabId = dataModel.getActiveProductTab();
		productTabNumber = productTabId;
		final boolean sellable = dataModel.isSellable();
		List<SubStickSellingData> simpleStickSellingDatas = dataModel.getSubStickSellingDataList();
		// Sub-stick data is reshaped for display, possibly merged into one entry when the model
		// asks to show simple sticks as one.
		List<SubStickSellingData> fixedInfoSimpleStickSellingDatas = 
				SearchingResultUtils.getSubSticksSellingDataForUI(simpleStickSellingDatas,
						dataModel.getDisplaySimpleSticksAsOne());
		relationsList.fill(fixedInfoSimpleStickSellingDatas, carrierClickListener );
		stickColorDrawable.setColor(color);

		setItemBuyable(sellable);

		ticketsAdapter.clear();
		ticketsAdapter.setStickPosition(position);
		modifiedByUser = dataModel.isModifiedByUser(productTabId, position - 1);
		List<MultipliedTicketOrder> ticketsList = dataModel.getActiveTabTickets();
		ticketsAdapter.setProductTabNumber(productTabId);
		prepareProductsTabs(dataModel, productTabId);
		prepareTariffDirectionsSwitchesView(dataModel, productTabId);
		preparePlacesView(dataModel, productTabId, ticketsList);
		prepareAddPlaceButtonView(dataModel, productTabId);
		preparePlacesSummaryView(ticketsList);

	}

	/**
	 * Starts hidden and returns early when the stick is not sellable. The add area is shown only
	 * when a ticket may hold more than one seat; a single traveling entity type gets the plain
	 * link, otherwise the combo with human and all choices.
	 */
	private void prepareAddPlaceButtonView(final DefineTicketDataModel dataModel, final int productTabId)
	{
		final boolean sellable = dataModel.isSellable();
		final View addPlaceView = findViewById(R.id.item_define_stick_add_place_view);
		addPlaceView.setVisibility(View.GONE);
		if (!sellable)
		{
			return;
		}
		if (!dataModel.isOnlyOneSeatPerTicket(productTabId))
		{
			addPlaceView.setVisibility(View.VISIBLE);
		}
		if (dataModel.getAvailableTravelingEntitiyTypes(productTabId).size() == 1)
		{
			simpleAddHumanPlaceButton.setVisibility(View.VISIBLE);
			placeCombo.setVisibility(View.GONE);
		} else
		{
			simpleAddHumanPlaceButton.setVisibility(View.GONE);
			placeCombo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sums multipliers for the place count and multiplier times place price for the total. For
	 * example orders of 2 × 1500 and 1 × 800 give 3 places and 3800. An empty list shows 0 places
	 * and 0, and the summary is always made visible.
	 */
	private void preparePlacesSummaryView(List<MultipliedTicketOrder> ticketsList)
	{
		int totalNumberOfPlaces = 0;
		int totalPrize = 0;
		for (int ticketIndex = 0; ticketIndex < ticketsList.size(); ticketIndex++)
		{
			final MultipliedTicketOrder ticket = ticketsList.get(ticketIndex);
			totalNumberOfPlaces += ticket.getMultipliedPlace().getMultipler();
			totalPrize += ticket.getMultipliedPlace().getMultipler() * ticket.getMultipliedPlace().getPlace().getPrice();
		}
		placesSummary.setText(getResources().getString(
				R.string.ep_str_places_define_summary,
				getResources().getQuantityString(R.plurals.placesCount, totalNumberOfPlaces, totalNumberOfPlaces),
				PriceUtils.formatPrize(totalPrize)));
		placesSummary.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds one PlaceItem per ticket. Each ticket is added to the adapter before getView reads
	 * it at the same index, so the running index always equals ticketIndex.
	 */
	private void preparePlacesView(final DefineTicketDataModel dataModel, final int productTabId,
			List<MultipliedTicketOrder> ticketsList)
	{
		mPlacesViewList.removeAllViews();
		boolean onlyOnePlace = dataModel.getActiveTabTickets().size() == 1;
		int placeIndexInActiveTab = 0;
		for (int ticketIndex = 0; ticketIndex < ticketsList.size(); ticketIndex++)
		{
			final MultipliedTicketOrder ticket = ticketsList.get(ticketIndex);
			ticketsAdapter.add(ticket);
			final PlaceItem v = (PlaceItem) ticketsAdapter.getView(placeIndexInActiveTab, null, mPlacesViewList);
			// With exactly one place the remove button is made INVISIBLE rather than GONE, so the
			// last place cannot be removed and the row keeps its layout.
			if (placeIndexInActiveTab == 0 && onlyOnePlace)
			{
				v.getRemoveButtonView().setVisibility(View.INVISIBLE);
			}
			++placeIndexInActiveTab;
			mPlacesViewList.addView(v);
			v.setError(dataModel.getPlacesError(productTabId, ticketIndex));
		}
	}

	/**
	 * The change listener is detached before the tabs are removed and rebuilt with their checked
	 * state, so redrawing does not report a tab change; it is reattached only when more than one
	 * tab exists.
	 */
	private void prepareProductsTabs(final DefineTicketDataModel dataModel, int productTabId)
	{
		productTabsView.setOnCheckedChangeListener(null);
		productTabsView.removeAllViews();
		if (dataModel.getProductTabsCount() > 1)
		{
			productTabsView.setVisibility(View.VISIBLE);
			for (int productTabNumber = 0; productTabNumber < dataModel.getProductTabsCount(); ++productTabNumber)
			{
				final RadioButton productTab = createProductTab(dataModel, productTabId, productTabNumber);
				productTabsView.addView(productTab);
			}
			productTabsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					onTabChanged(group, checkedId);

				}
			});
		} else
		{
			productTabsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tab's view id and tag are its tab index, so checkedId in onTabChanged and v.getId() in
	 * onProductTabTouch are tab numbers. Tabs with no place tariff available get the disabled text
	 * style but stay clickable; weight 1.0 gives all tabs equal width.
	 */
	private RadioButton createProductTab(final DefineTicketDataModel dataModel, int productTabId, int productTabNumber)
	{
		EProductType productTabType = dataModel.getProductTabType(productTabNumber);
		final RadioButton productTab = new RadioButton(getContext());

		if (TicketUtils.anyPlaceTariffAvailable(dataModel.getTariffList(productTabNumber)))
		{
			ViewUtils.setTextExtendedAppearance(getContext(), productTab, R.style.TextView);
		} else
		{
			ViewUtils.setTextExtendedAppearance(getContext(), productTab, R.style.TextViewDisabled);
		}
		productTab.setText(getProductTabTitleByProductType(productTabType));
		productTab.setTag(Integer.valueOf(productTabNumber));
		productTab.setId(productTabNumber);
		productTab.setChecked(productTabId == productTabNumber);
		productTab.setBackgroundResource(R.drawable.radiobutton_tab_bar);
		productTab.setButtonDrawable(android.R.color.transparent);
		productTab.setGravity(android.view.Gravity.CENTER);
		productTab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				1.0f));
		productTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return onProductTabTouch(v, event);
			}
		});

		return productTab;
	}

	/**
	 * Only ACTION_DOWN is forwarded; the listener's return value decides whether that down event
	 * is consumed before the radio button handles it.
	 */
	private boolean onProductTabTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			return stickListener.onProductTabTouch(position, v.getId());
		}
		return false;
	}

	/**
	 * The remembered direction is reset to -1 and, for a sellable stick, set from the model's
	 * direction; ANY or any other value leaves -1, which clears the radio selection. A
	 * NullPointerException from the model is rethrown as InvalidDataModelStateException carrying
	 * the model and tab.
	 */
	private void prepareTariffDirectionsSwitchesView(final DefineTicketDataModel dataModel, final int productTabId)
	{
		mCheckedTariffDirection = -1;
		final boolean sellable = dataModel.isSellable();
		if (sellable)
		{
			ETariffsDirection productTariffDirection = null;
			try
			{
				productTariffDirection = dataModel.getProductTariffDirection(productTabId);
			} catch (NullPointerException ex)
			{
				throw new InvalidDataModelStateException(dataModel, productTabId, ex);
			}
			if (productTariffDirection == ETariffsDirection.THERE_ONLY)
			{
				mCheckedTariffDirection = R.id.tariffDirectionThereOnly;
			} else if (productTariffDirection == ETariffsDirection.THERE_AND_BACK)
			{
				mCheckedTariffDirection = R.id.tariffDirectionThereAndBack;
			}

			selectTariffDirection(mCheckedTariffDirection);
		}
		// The radios appear only when the stick is sellable and the product needs a single
		// direction; both buttons and the group are enabled only if the model allows changing it.
		if (sellable && dataModel.productRequiresOneTariffDirection(productTabId))
		{
			boolean changingTariffsPossible = dataModel.isTariffDirectionChangePossible(productTabId);
			findViewById(R.id.tariffDirectionThereOnly).setEnabled(changingTariffsPossible);
			findViewById(R.id.tariffDirectionThereAndBack).setEnabled(changingTariffsPossible);
			tariffsDirectionTypes.setEnabled(changingTariffsPossible);
			tariffsDirectionTypes.setVisibility(View.VISIBLE);
		} else
		{
			tariffsDirectionTypes.setVisibility(View.GONE);
		}
	}

	/**
	 * RadioGroup.check calls the change listener at once, so the flag set around it keeps
	 * handleTariffChanged from treating this as a user pick.
	 */
	private void selectTariffDirection(int idRadioButton)
	{
		skipTariffDirectionTypeChangeHandler = true;
		tariffsDirectionTypes.check(idRadioButton);
		skipTariffDirectionTypeChangeHandler = false;
	}

	/**
	 * A user pick on an unmodified stick is forwarded straight away. On a modified stick a dialog
	 * asks first: accept forwards the newly checked direction, reject checks the remembered radio
	 * again without another callback. The remembered direction is only refreshed by the next fill.
	 */
	private void handleTariffChanged(RadioGroup group, int checkedId)
	{
		if (!skipTariffDirectionTypeChangeHandler)
		{
			Resources res = getResources();
			if (modifiedByUser)
			{
				TwoButtonDialog confirmTariffDirectionChange = DialogUtils.createTwoButtonDialog(
						getContext(),
						res.getString(R.string.dlgConfirmTariffDirectionChange_btnAcceptText),
						res.getString(R.string.dlgConfirmTariffDirectionChange_btnRejectText));
				confirmTariffDirectionChange.setHtmlMessageContent(res
						.getString(R.string.dlgConfirmTariffDirectionChage_questionText));
				confirmTariffDirectionChange
						.setOnButtonClickListener((sender, buttonClicked, additionalResultData) ->
						{
							sender.hide();
							// 1 is the accept button
							if (buttonClicked == 1)
							{
								stickListener.onTariffDirectionChanged(position, productTabNumber,
										getSelectedTariffsDirection());
							} else
							{
								selectTariffDirection(mCheckedTariffDirection);
							}
						});
				confirmTariffDirectionChange.show();
			} else
			{
				stickListener.onTariffDirectionChanged(position, productTabNumber, getSelectedTariffsDirection());
			}
		}
	}

	private void onTabChanged(RadioGroup group, int checkedId)
	{
		stickListener.onProductTabChanged(position, checkedId);
	}

	/**
	 * Shows either the selling options or the not-sellable text, putting the default message in
	 * the text when not buyable.
	 */
	public void setItemBuyable(boolean buyable)
	{
		findViewById(R.id.sellableOptions).setVisibility(buyable ? View.VISIBLE : View.GONE);
		notSellableInfo.setVisibility(buyable ? View.GONE : View.VISIBLE);
		if (!buyable)
		{
			notSellableInfo.setText(R.string.notSellableStickInfoText);
		}
	}

	/**
	 * Maps the three known product types to their tab title strings.
	 */
	private String getProductTabTitleByProductType(EProductType productType)
	{
		int productTitleResId = 0;
		switch (productType)
		{
			case DEFAULT_PRODUCT:
				productTitleResId = R.string.ep_str_item_define_stick_product_type_default;
				break;
			case LONG_TIME_TICKET:
				productTitleResId = R.string.ep_str_item_define_stick_product_type_longtime;
				break;
			case PARCEL_PRODUCT:
				productTitleResId = R.string.ep_str_item_define_stick_product_type_parcel;
				break;
		}
		return getContext().getString(productTitleResId);
	}

	/**
	 * Like setItemBuyable(false) but with a caller-supplied message; a later fill calls
	 * setItemBuyable, which replaces this text.
	 */
	public void setSellingUnavailableCauseMessage(
			String unavailableCauseMessage)
	{
		findViewById(R.id.sellableOptions).setVisibility(View.GONE);
		notSellableInfo.setVisibility(View.VISIBLE);
		notSellableInfo.setText(unavailableCauseMessage);
	}
}
