/*
 * Compound LinearLayout that inflates its own layout of earlier, later, change-criteria and
 * return-connection buttons. One shared click listener dispatches on view id to a
 * ConnectionSearchExtenderController. Screen orientation decides which of the two change buttons
 * is shown and how much weight the earlier/later buttons get. The controller is read only when a
 * click happens, so setController must be called before the buttons can be used.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.R;

public class ConnectionSearchExtender extends LinearLayout {

	private Button ealierButton;
	private Button laterButton;
	private Button changeButtonFirst;
	private Button changeButtonSecond;
	private Button returnCourseButton;
	private ConnectionSearchExtenderController controller;

	public ConnectionSearchExtender(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first because findViewById only finds children once they are
		// attached, and changeOrientation needs the buttons it looks up.
		initializeLayoutBasics(context);
		retrieveButtons();
		changeOrientation(context.getResources().getConfiguration().orientation);
		OnClickListener searchOptionsButtonsListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both change buttons map to the same action, and clicks from any other id are
				// ignored.
				switch (v.getId()) {
				case R.id.component_connection_search_extender_button_change_first:
				case R.id.component_connection_search_extender_button_change_second:
					controller.onChangeCriteria();
					break;
				case R.id.component_connection_search_extender_button_earlier:
					controller.onSearchEarlier();
					break;
				case R.id.component_connection_search_extender_button_later:
					controller.onSearchLater();
					break;
				case R.id.component_connection_search_extender_button_return_connection:
					controller.onBackway();
					break;

				default:
					break;
				}
			}
		};

		ealierButton.setOnClickListener(searchOptionsButtonsListener);
		laterButton.setOnClickListener(searchOptionsButtonsListener);
		changeButtonFirst.setOnClickListener(searchOptionsButtonsListener);
		changeButtonSecond.setOnClickListener(searchOptionsButtonsListener);
		returnCourseButton.setOnClickListener(searchOptionsButtonsListener);
	}

	private void initializeLayoutBasics(Context context) {
		// Attaches the inflated children directly to this layout as their root.
		inflate(getContext(), R.layout.component_connection_search_extender, this);
	}

	private void retrieveButtons() {
		ealierButton = (Button) findViewById(R.id.component_connection_search_extender_button_earlier);
		laterButton = (Button) findViewById(R.id.component_connection_search_extender_button_later);
		changeButtonFirst = (Button) findViewById(R.id.component_connection_search_extender_button_change_first);
		changeButtonSecond = (Button) findViewById(R.id.component_connection_search_extender_button_change_second);
		changeButtonSecond = (Button) findViewById(R.id.component_connection_search_extender_button_change_second);
		returnCourseButton = (Button) findViewById(R.id.component_connection_search_extender_button_return_connection);
	}

	/**
	 * GONE removes the button from layout, so the remaining buttons take its space instead of
	 * leaving a gap.
	 */
	public void showReturnConnectionButton(boolean show) {
		if (show)
			returnCourseButton.setVisibility(VISIBLE);
		else
			returnCourseButton.setVisibility(GONE);
	}

	public void showEarlierAndLaterButtons(boolean show) {
		ealierButton.setVisibility(show ? VISIBLE : GONE);
		laterButton.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Landscape shows the first change button and gives earlier and later a weight of 0.3 each;
	 * any other value shows the second change button with weights of 0.5. The layout params are
	 * changed in place and take effect at the next layout pass.
	 */
	public void changeOrientation(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeButtonFirst.setVisibility(VISIBLE);
			changeButtonSecond.setVisibility(GONE);
			((LinearLayout.LayoutParams) ealierButton.getLayoutParams()).weight = 0.3f;
			((LinearLayout.LayoutParams) laterButton.getLayoutParams()).weight = 0.3f;
		} else {
			changeButtonFirst.setVisibility(GONE);
			changeButtonSecond.setVisibility(VISIBLE);
			((LinearLayout.LayoutParams) ealierButton.getLayoutParams()).weight = 0.5f;
			((LinearLayout.LayoutParams) laterButton.getLayoutParams()).weight = 0.5f;
		}
	}

	public ConnectionSearchExtenderController getController() {
		return controller;
	}

	public void setController(ConnectionSearchExtenderController controller) {
		this.controller = controller;
	}

	/**
	 * Enables or disables the earlier and later search buttons.
	 * @param canExtendLeft
	 * @param canExtendRight
	 */
	public void setExtendButtonsAvailability(boolean canExtendLeft, boolean canExtendRight) {
		// Disabled buttons stay visible, unlike showEarlierAndLaterButtons, which removes them.
		ealierButton.setEnabled(canExtendLeft);
		laterButton.setEnabled(canExtendRight);
	}

}
