package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;
import android.view.View;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.ui.components.SimpleHolderView;
import com.sylelix.epodroznik.android.ui.components.items.IItem;

/**
 * The selector of ticket holders: the default holder and the others, each shown as a holder row.
 */
public class HolderSelectorPresenter extends DefaultItemSelectorPresenter<Holder> {

	public HolderSelectorPresenter(Context context) {
		super(context);
	}

	@Override
	protected View createDefaultItemView() {
		return new HolderItemView(getContext());
	}

	/**
	 * A holder row as an item view.
	 */
	private static class HolderItemView extends SimpleHolderView implements IItem<Holder> {

		HolderItemView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}
}
