package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;

import java.util.List;

/**
 * SimpleStickInfoList where the carriers are not tapped (the summary of a paid order).
 */
public class SimpleStickList extends SimpleStickInfoList {

	public SimpleStickList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void fill(List<SubStickSellingData> rides) {
		fill(rides, null);
	}
}
