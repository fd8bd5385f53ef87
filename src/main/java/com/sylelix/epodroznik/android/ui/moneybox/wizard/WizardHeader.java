/*
 * Horizontal step indicator whose children are WizardItem views: addItem appends one in the gray
 * state, and switchToStep restyles every child by comparing its index with the current step.
 */
package com.sylelix.epodroznik.android.ui.moneybox.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WizardHeader extends LinearLayout {

	public WizardHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WizardHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WizardHeader(Context context) {
		super(context);
	}

	public void addItem(WizardItem item) {
		item.setStateToGray();
		addView(item);
	}
	
	public void switchToStep(int stepIndex){
		int count = getChildCount();
		// A stepIndex equal to the child count still runs, marking every item visited with none
		// active; a larger one changes nothing.
		if (stepIndex>count) return;
		
		for (int idx=0;idx<count;idx++){
			// Every child must be a WizardItem for this cast to succeed.
			WizardItem item = (WizardItem) getChildAt(idx);
			LinearLayout.LayoutParams lp = (LayoutParams) item.getLayoutParams();
			if (idx < stepIndex){
				lp.weight = 0f;
				item.setStateToVisited();
			} else if (idx == stepIndex){
				// Only the active item has weight 1, so it takes the width left over by the
				// others.
				lp.weight = 1f;
				item.setStateToActive();
			} else {
				lp.weight = 0f;
				item.setStateToGray();
			}
		}
	}

}
