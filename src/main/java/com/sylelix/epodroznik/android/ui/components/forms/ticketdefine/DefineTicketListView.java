/*
 * Builds the ticket-definition screen: it inflates a layout, detaches the general-info block
 * (holder, journey stick, one-seat notice) for use as a list row, and wraps the holder view in an
 * expandable container whose change button calls the controller. A controller given through
 * setController pushes the holder, validation errors, relation and price totals in through the
 * ITicketsHeaderFooterView methods. Two flags record which price views were shown, so
 * onConfigurationChanged can re-inflate everything and replay the price row, strike-through and
 * panel. The controller must be set before the change button is clicked or the configuration
 * changes.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;
import com.sylelix.epodroznik.android.ui.components.ExpandableView;
import com.sylelix.epodroznik.android.ui.components.SimpleHolderView;
import com.sylelix.epodroznik.android.ui.components.SimpleStickWithTimestamp;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ITicketsHeaderFooterView;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ValidationError;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

public class DefineTicketListView extends FrameLayout implements ITicketsHeaderFooterView {

	/**
	 * Milliseconds, used by both the slide and the fade; the fade starts when the slide ends, so
	 * the whole sequence takes about twice this.
	 */
	private static final int ANIMATION_DURATION = 1000;

	private ListView listView;
	private ExpandableView holderContainer;
	private TextView btnChangeHolder;
	private SimpleHolderView holderItem;
	private SimpleStickWithTimestamp journeyStick;
	private DefineTicketsListsController controller;
	private TextView priceView;
	private TextView basePriceView;
	private View priceSuffix;
	/**
	 * These flags outlive re-inflation. They are set only by the show methods and never cleared
	 * here, and they decide both the price-row layout and what is restored.
	 */
	private boolean priceIsVisible = false;
	private boolean basePriceIsVisible = false;
	private TextView oneSeatPerTicketInfo;
	private View generalInfoView;
	
	private TextView moreLegalNotice;
	
	private RegulationsController regulationsController;

	public DefineTicketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		retrieveViews();
		regulationsController = new RegulationsController(context);
	}

	private void retrieveViews() {
		// Clearing first keeps a re-inflate on configuration change from stacking a second copy of
		// the layout inside this frame.
		removeAllViews();
		inflate(getContext(), R.layout.component_define_tickets, this);

		generalInfoView = findViewById(R.id.generalInfo);
		// The block is detached from the inflated tree and given AbsListView params built from its
		// current ones, so it can be placed in a ListView, whose children use list layout params.
		ViewUtils.removeView(generalInfoView);

		generalInfoView.setLayoutParams(new AbsListView.LayoutParams(generalInfoView.getLayoutParams()));

		holderItem = (SimpleHolderView) generalInfoView.findViewById(R.id.component_define_tickets_holder);
		btnChangeHolder = new TextView(getContext());
		btnChangeHolder.setText(getResources().getString(R.string.btnChangeText));
		btnChangeHolder.setId(R.id.component_simple_clickable_view_change_button);
		btnChangeHolder.setTextColor(getResources().getColor(R.color.ep_text_light));
		TextViewUtils.underline(btnChangeHolder);
		// Clicks on the change button go straight to the controller, so the controller must
		// already be set.
		holderContainer = ViewUtils.wrapExpandableChangeble(getContext(), holderItem, btnChangeHolder, holderItem, new OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.onHolderItemSelected();
			}
		});

		journeyStick = (SimpleStickWithTimestamp) generalInfoView.findViewById(R.id.journeyStick);
		listView = (ListView) findViewById(R.id.component_define_tickets_list);
		priceView = (TextView) findViewById(R.id.component_define_tickets_price);
		basePriceView = (TextView) findViewById(R.id.component_define_tickets_base_price);
		priceSuffix = findViewById(R.id.component_define_tickets_suffix);
		oneSeatPerTicketInfo = (TextView) generalInfoView.findViewById(R.id.one_seat_per_ticket_info);
		
		final View legalInfoLayout = findViewById(R.id.legal_info_layout);
		moreLegalNotice = (TextView) legalInfoLayout.findViewById(R.id.legal_info_more);
		moreLegalNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				regulationsController.onMoreLegalInfoClicked();
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void setHolderDescription(Holder holder) {
		// A null holder is handled like one with missing contact data: the button asks the user to
		// fill in the data, the item is emptied, and the container is collapsed and disabled so it
		// cannot expand.
		if (holder == null || holder.isMissingContactData()) {
			btnChangeHolder.setText(getResources().getString(R.string.fillMissingData));
			holderItem.fill(null);
			holderContainer.collapse();
			holderContainer.setEnabled(false);
		} else {
			btnChangeHolder.setText(getResources().getString(R.string.btnChangeText));
			holderItem.fill(holder);
			holderContainer.setEnabled(true);
		}
	}

	public DefineTicketsListsController getController() {
		return controller;
	}

	public void setController(DefineTicketsListsController controller) {
		this.controller = controller;
	}

	@Override
	public void setHolderItemClickable(boolean isClickable) {
		holderItem.setClickable(isClickable);
	}

	/**
	 * The index is passed unchanged to ListView.setSelection as an adapter position.
	 */
	public void scrollToPosition(int index) {
		listView.setSelection(index);
	}

	@Override
	public void setHolderItemError(ValidationError error) {
		// Maps each validation result to a message on the holder item; VALID clears any shown
		// error.
		switch (error) {
			case VALID:
				holderItem.setError(null);
				break;
			case NO_HOLDER:
				holderItem.setError(getContext().getString(R.string.ep_val_field_requied));
				break;
			case HOLDER_DOC_NOT_VALID:
				holderItem.setError(getContext().getString(R.string.ep_validate_id_card_number_invalid));
				break;
			case HOLDER_CONTACT_PHONE_NOT_VALID:
				holderItem.setError(getContext().getString(R.string.ep_validation_phone_not_valid));
				break;
			case HOLDER_DONT_HAVE_DOC_NUMBER:
				holderItem.setError(getContext().getString(R.string.ep_validate_no_id_number));
			default:
				break;
		}

	}

	public void showBasePriceView() {
		// The flag is set before the relayout because relayoutPriceRow reads both flags to place
		// the views.
		basePriceView.setVisibility(View.VISIBLE);
		basePriceIsVisible = true;
		relayoutPriceRow();
	}
	
	public void showPriceView() {
		priceView.setVisibility(View.VISIBLE);
		priceIsVisible = true;
		relayoutPriceRow();
	}

	public void showPricePanel() {
		findViewById(R.id.component_define_price_panel).setVisibility(View.VISIBLE);
	}

	@Override
	public void updateSummaryInfo(int ticketCount, int seatCount, int totalPrice, Integer totalBasePrice) {
		// Only the texts and the base view's visibility change here; the visibility flags are left
		// as they are.
		priceView.setText(PriceUtils.formatPrize(totalPrice));

		final boolean isBasePriceUnknown = totalBasePrice == null;
		// The base price is hidden when it is unknown, or when the base view is already flagged
		// visible and equals the total. Example: total 1500 and base 1500 with the flag set hides
		// it; base 2000 and total 1500 shows the formatted 2000.
		if (isBasePriceUnknown || (basePriceIsVisible && (totalBasePrice.intValue() == totalPrice))) {
			basePriceView.setText(null);
			basePriceView.setVisibility(View.GONE);
		} else {
			basePriceView.setText(PriceUtils.formatPrize(totalBasePrice));
			basePriceView.setVisibility(View.VISIBLE);
		}
	}

	public void setOneSeatPerTicketInfoVisibility(boolean visible) {
		oneSeatPerTicketInfo.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void updateRelationInfo(SimpleStopInTime from, SimpleStopInTime to) {
		journeyStick.fill(from, to);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The adapter is saved first because retrieveViews replaces listView with a freshly
		// inflated instance that has none.
		ListAdapter adapter = listView.getAdapter();
		retrieveViews();
		// These calls make the controller refill the new views with places, relation and holder; a
		// null controller fails here.
		DefineTicketsListsController con = controller;
		con.refreshPlacesInfo();
		con.refreshRelation();
		setHolderDescription(con.getHolder());
		// The saved adapter is attached to the new list view.
		listView.setAdapter(null);
		listView.setAdapter(adapter);
		// The show calls are replayed from the flags. The strike-through is applied only when both
		// prices show, since the base price then reads as the old price.
		if (priceIsVisible)
			showPriceView();
		if (basePriceIsVisible)
			showBasePriceView();
		if (basePriceIsVisible && priceIsVisible)
			strikeBasePriceView();
		if (basePriceIsVisible || priceIsVisible)
			showPricePanel();
	}

	public View getGeneralInfoView() {
		return generalInfoView;
	}

	public SimpleStickWithTimestamp getJourneyStickView() {
		return journeyStick;
	}

	private void strikeBasePriceView() {
		basePriceView.setPaintFlags(basePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private void relayoutPriceRow() {
		// This is the same view as priceSuffix, looked up again by id.
		View priceLiteral = findViewById(R.id.component_define_tickets_suffix);

		// relayout base price
		RelativeLayout.LayoutParams priceViewLayout = (RelativeLayout.LayoutParams) basePriceView.getLayoutParams();
		// With the price visible, the rule pinning the base price to the parent's right edge is
		// removed (value 0) and the base price is placed left of the price.
		if (priceIsVisible) {
			priceViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			priceViewLayout.addRule(RelativeLayout.LEFT_OF, priceView.getId());
		}
		basePriceView.setLayoutParams(priceViewLayout);
		
		// relayout currency literal
		RelativeLayout.LayoutParams currLayout = (RelativeLayout.LayoutParams) priceLiteral.getLayoutParams();
		// The currency literal sits left of the nearest visible price. With both shown the row
		// reads suffix, base, price from left to right; otherwise the suffix sits directly left of
		// the price.
		if (basePriceIsVisible)
			currLayout.addRule(RelativeLayout.LEFT_OF, basePriceView.getId());
		else
			currLayout.addRule(RelativeLayout.LEFT_OF, priceView.getId());

		priceLiteral.setLayoutParams(currLayout);
	}
	
	public void showPriceViewWithAnimation() {
		// The slide distance is the price view's left margin plus its last measured width.
		// Example: a margin of 8 and a width of 100 move the base price and suffix 108 px left,
		// freeing the space where the price fades in.
		RelativeLayout.LayoutParams basePriceViewLayout = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
		int basePriceViewMarginLeft = basePriceViewLayout.leftMargin;
		int basePriceViewRight = basePriceViewMarginLeft + priceView.getMeasuredWidth();

		final Animation priceFadeInAnimation = new AlphaAnimation(0, 1);
		priceFadeInAnimation.setDuration(ANIMATION_DURATION);

		Animation basePriceSlideLeftAnimation = new TranslateAnimation(0, -basePriceViewRight, 0, 0);
		basePriceSlideLeftAnimation.setDuration(ANIMATION_DURATION);
		// A view animation moves only the drawing, not the layout. The end callback therefore
		// calls showPriceView, whose relayout makes the shifted positions permanent before the
		// price fades in.
		basePriceSlideLeftAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				strikeBasePriceView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showPriceView();
				priceView.startAnimation(priceFadeInAnimation);
			}
		});

		// One animation object is started on both views so the base price and the suffix slide
		// together.
		basePriceView.startAnimation(basePriceSlideLeftAnimation);
		priceSuffix.startAnimation(basePriceSlideLeftAnimation);
	}
}
