/*
 * Shows a route as a list that mixes leg rows (RouteConnectionDetailItem) with interchange rows
 * (InterchangeView), each paired with its Route. Leg rows are StickHolder entries carrying a stick
 * index and a sub-stick position. getView compares stick indices across neighbouring rows, looking
 * past one interchange, to decide whether a row opens or closes a stick's visual block. stickCount
 * tracks the NORMAL items and is kept up to date by add, remove and setStickCount. It gives the
 * total used for stop styles.
 */
package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.EStickType;
import com.sylelix.epodroznik.android.datamodel.IStick;
import com.sylelix.epodroznik.android.datamodel.InterchangeStick;
import com.sylelix.epodroznik.android.datamodel.Route;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.InterchangeView;
import com.sylelix.epodroznik.android.ui.components.items.RouteConnectionDetailItem;
import com.sylelix.epodroznik.android.ui.components.items.StickItemBase;

public class RouteConnectionDetailAdapter extends
		DoubleArrayAdapter<IStick, Route> {

	/**
	 * Having two view types means the list only hands getView a recycled view of the matching
	 * type. The casts in getView rely on this.
	 */
	private static final int NORMAL_STICK_VIEW_TYPE = 0;
	private static final int INTERCHANGE_STICK_VIEW_TYPE = 1;

	/**
	 * Counts only NORMAL items, not list rows. For example, three legs and two interchanges give
	 * 3.
	 */
	private int stickCount;
	private StickItemBase.IListener itemListener;

	private StickGraphicsProvider stickGraphicsProvider;

	public RouteConnectionDetailAdapter(Context context, StickGraphicsProvider stickGraphicsProvider,
			StickItemBase.IListener itemListener) {
		super(context);
		this.itemListener = itemListener;
		this.stickGraphicsProvider = stickGraphicsProvider;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Pair<IStick, Route> itemData = getItem(position);

		// Any type other than NORMAL is drawn as an interchange.
		if (itemData.first.getStickType().equals(EStickType.NORMAL)) {
			return NORMAL_STICK_VIEW_TYPE;
		} else {
			return INTERCHANGE_STICK_VIEW_TYPE;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pair<IStick, Route> itemData = getItem(position);
		boolean isFirstPosition = (position == 0);
		boolean isLastPosition = (position == getCount() - 1);
		View item;

		if (itemData.first.getStickType().equals(EStickType.NORMAL)) {
			// Every NORMAL item must be a StickHolder, or this cast throws.
			StickHolder stickHolder = (StickHolder) itemData.first;
			RouteConnectionDetailItem connectionItem;
			if (convertView == null) {
				connectionItem = new RouteConnectionDetailItem(getContext());
				connectionItem.setItemListener(itemListener);
			} else {
				connectionItem = (RouteConnectionDetailItem) convertView;
			}

			Pair<IStick, Route> itemData2 = getItem(position);
			connectionItem.fill(stickHolder.getStick(),
					itemData2.second);

			// The style comes from the stick's place among stickCount sticks and from the
			// sub-stick's place within its sub-list, not from the row position.
			connectionItem.setStopStyleForPosition(
					ViewUtils.getPositionFromIndex(stickHolder.getStickIndex(),
							stickCount, stickHolder.getSubStickIndex(),
							stickHolder.getSubListLength()));
			
			connectionItem.fill(stickHolder.getStick(), stickHolder.getStickIndex(), stickCount, stickGraphicsProvider);
			connectionItem.setCarrierInfo(true, stickHolder.getStick());

			boolean nextItemIsInterchange;
			if (isLastPosition
					|| getItemViewType(position + 1) != INTERCHANGE_STICK_VIEW_TYPE) {
				nextItemIsInterchange = false;
			} else {
				nextItemIsInterchange = true;
			}

			// A sub-stick of the same stick follows, skipping an interchange in between
			boolean isContinuationBelow;
			// Example: rows are [leg A part 0, interchange, leg A part 1]. At row 0 the next row
			// is an interchange, 0 < 3 - 2, and row 2 has A's stick index, so the row counts as
			// continued.
			if (!isLastPosition) {
				if (nextItemIsInterchange) {
					if (position < getCount() - 2) {
						StickHolder nextStick = (StickHolder) getItem(position + 2).first;
						isContinuationBelow = (stickHolder.getStickIndex() == nextStick
								.getStickIndex());
					} else {
						isContinuationBelow = false;
					}
				} else {
					StickHolder nextStick = (StickHolder) getItem(position + 1).first;
					isContinuationBelow = (stickHolder.getStickIndex() == nextStick
							.getStickIndex());
				}
			} else {
				isContinuationBelow = false;
			}

			// A bottom line is drawn only where the stick's block ends, at the list's end or
			// before an interchange, and is skipped when the same stick resumes right after that
			// interchange.
			connectionItem
					.fillBottomLine((isLastPosition || nextItemIsInterchange)
							&& !isContinuationBelow, null, null, null);

			boolean prevItemIsInterchange;
			boolean isContinuationAbove;
			// Mirrors the check below: look one row up, or two rows when an interchange sits
			// between, for the same stick index.
			if (!isFirstPosition) {
				if (getItemViewType(position - 1) == INTERCHANGE_STICK_VIEW_TYPE) {
					prevItemIsInterchange = true;
				} else {
					prevItemIsInterchange = false;
				}

				if (prevItemIsInterchange) {
					if (position > 1) {
						StickHolder previousStick = (StickHolder) getItem(position - 2).first;
						isContinuationAbove = (stickHolder.getStickIndex() == previousStick
								.getStickIndex());
					} else {
						isContinuationAbove = false;
					}
				} else {
					StickHolder previousStick = (StickHolder) getItem(position - 1).first;
					isContinuationAbove = (stickHolder.getStickIndex() == previousStick
							.getStickIndex());
				}
			} else {
				isContinuationAbove = false;
			}

			// A row starts a new block, and draws its top line, whenever the nearest leg above
			// belongs to a different stick.
			connectionItem.fillTopLine(!isContinuationAbove);

			item = connectionItem;
		} else {
			InterchangeView connectionItem;

			if (convertView == null) {
				connectionItem = new InterchangeView(getContext());
			} else {
				connectionItem = (InterchangeView) convertView;
			}

			InterchangeStick stick = (InterchangeStick) itemData.first;
			connectionItem.fill(stick);
			// Interchange rows draw a top line only in the first row and a bottom line only in the
			// last.
			connectionItem.setTopLineVisibility(isFirstPosition);
			connectionItem.setBottomLineVisibility(isLastPosition);

			item = connectionItem;
		}

		return item;
	}

	@Override
	public void remove(Pair<IStick, Route> object) {
		// The count is updated before the item leaves the list; an interchange leaves it
		// unchanged.
		stickCount -= (object.first.getStickType() == EStickType.NORMAL ? 1 : 0);

		super.remove(object);
	}

	@Override
	public void add(IStick object1, Route object2) {
		// Items inserted by any route other than add or setStickCount leave the count stale.
		stickCount += (object1.getStickType() == EStickType.NORMAL ? 1 : 0);

		super.add(object1, object2);
	}

	/**
	 * Overrides the running count, for example after items are filled in bulk.
	 */
	public void setStickCount(int stickCount) {
		this.stickCount = stickCount;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift whenever items are added or removed.
		return position;
	}
}
