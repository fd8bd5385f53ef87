/*
 * Shows a personal-data processing notice whose embedded link text opens the privacy policy
 * through a RegulationsController when tapped. Each of the three constructors inflates the layout
 * into this frame and fills its text view; the controller is created only on the first tap.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;

public class RODOAdminMessage extends FrameLayout {

	private RegulationsController regulationsController;
	
	public RODOAdminMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initializeLayout(context);
	}

	public RODOAdminMessage(Context context, AttributeSet attrs) {
		super(context, attrs);

		initializeLayout(context);
	}

	public RODOAdminMessage(Context context) {
		super(context);

		initializeLayout(context);
	}

	private void initializeLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_rodo_admin_message, this);
		TextView textView = (TextView) findViewById(R.id.component_rodo_admin_message);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(getPersonnalDataProcessingInfo());
	}
	
	private RegulationsController getRegulationsController() {
		if (regulationsController == null) {
			regulationsController = new RegulationsController(getContext());
		}
		return regulationsController;
	}
	
	/**
	 * The link text is formatted into the message, and its first occurrence gets the span. The
	 * message must contain it, since indexOf otherwise gives -1, an invalid span start. For a link
	 * of length 6 found at index 10, the span covers 10 to 16.
	 */
	private Spannable getPersonnalDataProcessingInfo() {
		String linkText = getContext().getString(R.string.ep_str_personal_data_processing_info_link);
		String message = getContext().getString(R.string.ep_str_personal_data_processing_info, linkText);
		int linkStartIndex = message.indexOf(linkText);

		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(message);
		spannable.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				getRegulationsController().onPrivacyPolicyClicked();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Keeps the default link look from super, then overrides only the colour.
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.link_color));
			}

		}, linkStartIndex, linkStartIndex + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
