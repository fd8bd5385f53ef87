/*
 * Shows a consent notice with an accept button and a tappable link that opens the privacy policy.
 * initializeLayout wires both: the button reports to the listener set through setListener, and the
 * link span lazily creates a RegulationsController. Until a listener is set, taps on the button do
 * nothing.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;

public class RODOMessage extends FrameLayout {

	private IMessageListener listener;
	
	private RegulationsController regulationsController;

	public RODOMessage(Context context) {
		super(context);

		initializeLayout(context);
	}

	private void initializeLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_rodo_message, this);

		// The listener is read at click time, so setListener may be called after construction.
		findViewById(R.id.component_rodo_acceptance_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAccepted();
				}
			}
		});

		String link = getContext().getString(R.string.ep_str_rodo_message_link);
		String text = getContext().getString(R.string.ep_str_rodo_message, link);

		// Only the first occurrence of the link text is made clickable. The formatted text must
		// contain it, or indexOf returns -1 and the span start is invalid.
		int linkBeginningIndex = text.indexOf(link);

		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(text);
		spannable.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				showExtendedMessage();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.link_color));
			}

		}, linkBeginningIndex, linkBeginningIndex + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView textView = (TextView) findViewById(R.id.component_rodo_message);
		// Needed so the TextView delivers taps to the ClickableSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(spannable);
	}

	/**
	 * The controller is created on the first tap and reused for later ones.
	 */
	private void showExtendedMessage() {
		if (regulationsController == null) {
			regulationsController = new RegulationsController(getContext());
		}
		regulationsController.onPrivacyPolicyClicked();
	}

	public void setListener(IMessageListener listener) {
		this.listener = listener;
	}

	public interface IMessageListener {

		void onAccepted();
	}
}
