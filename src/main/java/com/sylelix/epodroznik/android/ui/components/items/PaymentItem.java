/*
 * Shows a payment method's name and description in a clickable row inflated from item_payment, and
 * dims the row's content when it is disabled.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.CachableImageLoader;
import com.sylelix.epodroznik.android.common.IImageLoader;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;

public class PaymentItem extends ClickableItem {

	private ImageView image;
	private TextView name;
	private TextView description;
	private IImageLoader loader;

	public PaymentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates before retrieveComponents so the findViewById lookups find the children.
		inflate(getContext(), R.layout.item_payment, this);
		retrieveComponents();
	}

	public PaymentItem(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_payment, this);
		retrieveComponents();
	}

	private void retrieveComponents() {
		image = (ImageView) findViewById(R.id.item_payment_image);
		description = (TextView) findViewById(R.id.item_payment_description);
		name = (TextView) findViewById(R.id.item_payment_name);
		loader = new CachableImageLoader();
	}

	public void fill(PaymentMethod paymentMethod) {
		name.setText(paymentMethod.getName());
		description.setText(paymentMethod.getDescription());
	}

	/**
	 * Forwards the enabled state to both text views, so their text styling can reflect it.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		name.setEnabled(enabled);
		description.setEnabled(enabled);
		if (enabled) {
			// Alpha runs from 0 to 255, so 100 dims the image to about 40% opacity when disabled.
			image.setAlpha(255);
		}
		else {
			image.setAlpha(100);
		}
	}
}
