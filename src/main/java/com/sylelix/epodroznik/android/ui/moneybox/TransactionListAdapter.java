/*
 * Shows a list of MTransaction rows, each an ExpandableView wrapping a vertical layout that holds
 * a TransactionItem summary and a TransactionDetailsItem details view. A boolean array parallel to
 * the items records which positions are expanded, and add, addAll and clear resize it to the item
 * count so getView can index it by position. getView reuses a recycled view through the ViewHolder
 * kept in its tag, refills both child views and then expands or collapses the row from the array.
 * The holder is also the expand listener, so a user toggle writes back into the array at the
 * holder's current position.
 */
package com.sylelix.epodroznik.android.ui.moneybox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.ui.components.ExpandableView;
import com.sylelix.epodroznik.android.utils.Arrays;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TransactionListAdapter extends ArrayAdapter<MTransaction> {

	/**
	 * Slot i is true while row i is expanded; getView and ViewHolder.onExpand index it by
	 * position, so its length has to reach getCount.
	 */
	private boolean[] isItemExpanded = new boolean[0];

	public TransactionListAdapter(Context context) {
		// Resource id 0 because getView builds every row in code instead of inflating a layout.
		super(context, 0);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExpandableView expandable;
		ViewHolder holder;
		// A recycled view is reused only when it is an ExpandableView, whose tag holds the
		// ViewHolder attached when it was built.
		if (convertView != null && convertView instanceof ExpandableView) {
			expandable = (ExpandableView) convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			TransactionItem groupview = new TransactionItem(getContext());

			TransactionDetailsItem childView = new TransactionDetailsItem(
					getContext());
			childView.setTextAppearance(getContext(), R.style.TextView);
			// Padding of 12 dp top and 8 dp right, converted to pixels, is reused for the outer
			// ExpandableView below.
			int padding = ViewUtils.dp2px(getContext(), 12);
			int rightPadding = ViewUtils.dp2px(getContext(), 8);
			childView.setPadding(0, padding, rightPadding, 0);

			LinearLayout contentView = new LinearLayout(getContext());
			contentView.setOrientation(LinearLayout.VERTICAL);

			contentView.addView(groupview, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			contentView.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			holder = new ViewHolder(groupview, childView);

			expandable = ExpandableView.wrap(getContext(), contentView, null);
			// Tag and expand listener are the same holder, so a recycled view brings both back
			// together.
			expandable.setTag(holder);
			expandable.setOnExpandListener(holder);
			expandable.setPadding(0, padding, rightPadding, padding);

		}

		MTransaction item = getItem(position);

		holder.getGroupView().fill(item);
		holder.getChildView().fill(item);
		// The position must be rebound on every call, or a recycled holder would write expand
		// state into the row it showed before.
		holder.setPosition(position);

		// Expand state is reapplied on every bind because a recycled view would otherwise keep the
		// previous row's state.
		if (isItemExpanded[position]) {
			expandable.expand();
		} else {
			expandable.collapse();
		}

		return expandable;
	}

	@Override
	public void add(MTransaction object) {
		super.add(object);
		// copyOf keeps existing flags and pads new slots with false, e.g. flags [true, false] plus
		// a third item give [true, false, false].
		isItemExpanded = Arrays.copyOf(isItemExpanded, getCount());
	}

	// addAll resizes the flags as add does, so getView reads no further than them.
	@Override
	public void addAll(Collection<? extends MTransaction> collection) {
		super.addAll(collection);
		isItemExpanded = Arrays.copyOf(isItemExpanded, getCount());
	}

	@Override
	public void clear() {
		super.clear();
		isItemExpanded = new boolean[0];
	}

	/**
	 * Positions come back in ascending order, e.g. flags [false, true, true] give [1, 2].
	 */
	public List<Integer> getExpandedItems() {
		List<Integer> expandedPositions = new ArrayList<Integer>();
		for (int i = 0; i < isItemExpanded.length; i++) {
			if (isItemExpanded[i]) {
				expandedPositions.add(i);
			}
		}
		return expandedPositions;
	}

	public void expand(int selectedIdx) {
		// An index past the array is ignored and a negative one throws; only the flag changes, and
		// the row shows it at its next getView.
		if (selectedIdx < isItemExpanded.length) {
			isItemExpanded[selectedIdx] = true;
		}
	}

	/**
	 * Holds the row's two child views and its bound position, and as the expand listener keeps the
	 * details view's visibility and the adapter's flag in step.
	 */
	private class ViewHolder implements ExpandableView.OnExpandListener {

		public ViewHolder(TransactionItem groupView, TransactionDetailsItem childView) {
			super();
			this.groupView = groupView;
			this.childView = childView;
		}

		private TransactionItem groupView;
		private TransactionDetailsItem childView;
		private int position;

		public TransactionItem getGroupView() {
			return groupView;
		}

		public TransactionDetailsItem getChildView() {
			return childView;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onExpand(boolean expand) {
			if (expand) {
				childView.setVisibility(View.VISIBLE);
			} else {
				childView.setVisibility(View.GONE);
			}

			isItemExpanded[position] = expand;

		}

	}

}
