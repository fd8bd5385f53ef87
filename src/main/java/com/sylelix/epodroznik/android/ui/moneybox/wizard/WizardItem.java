package com.sylelix.epodroznik.android.ui.moneybox.wizard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.common.ViewUtils;

/**
 * One step of a WizardHeader: the step's number and, while the step is active, its description.
 * The backgrounds of the states are given by the owner of the header.
 */
public class WizardItem extends LinearLayout {

	/**
	 * Alpha of a step not reached yet.
	 */
	private static final float GRAY_ALPHA = 0.4f;

	private final TextView number;
	private final TextView description;
	private int openBgResource;
	private int numberBgClosedResource;
	private int numberBgOpenResource;

	public WizardItem(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = ViewUtils.dp2px(context, 6);

		number = new TextView(context);
		number.setGravity(Gravity.CENTER);
		number.setTextColor(Color.WHITE);
		number.setPadding(padding, padding, padding, padding);
		addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		description = new TextView(context);
		description.setSingleLine();
		description.setPadding(padding, padding, padding, padding);
		addView(description, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	public void setStepNumber(int stepNumber) {
		number.setText(String.valueOf(stepNumber));
	}

	/**
	 * @param resource background of the description while the step is active
	 */
	public void setOpenBgResource(int resource) {
		openBgResource = resource;
	}

	/**
	 * @param resource background of the number while the step is not active
	 */
	public void setNumberBgClosedResource(int resource) {
		numberBgClosedResource = resource;
	}

	/**
	 * @param resource background of the number while the step is active
	 */
	public void setNumberBgOpenResource(int resource) {
		numberBgOpenResource = resource;
	}

	/**
	 * A step not reached yet: the number only, dimmed.
	 */
	public void setStateToGray() {
		setClosed();
		setAlpha(GRAY_ALPHA);
	}

	/**
	 * A step already passed: the number only.
	 */
	public void setStateToVisited() {
		setClosed();
		setAlpha(1f);
	}

	/**
	 * The current step: the number and the description.
	 */
	public void setStateToActive() {
		setBackground(number, numberBgOpenResource);
		setBackground(description, openBgResource);
		description.setVisibility(View.VISIBLE);
		setAlpha(1f);
	}

	private void setClosed() {
		setBackground(number, numberBgClosedResource);
		description.setVisibility(View.GONE);
	}

	private static void setBackground(View view, int resource) {
		if (resource != 0) {
			view.setBackgroundResource(resource);
		}
	}
}
