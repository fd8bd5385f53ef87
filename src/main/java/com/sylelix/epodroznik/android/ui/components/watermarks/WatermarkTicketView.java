/*
 * Shows a watermarked ticket or a status message in a three-page ViewFlipper: page 0 holds the
 * ticket animation, page 1 a text view and page 2 an in-progress view. The public switchTo methods
 * post messages to a SwitchHandler, so the controller can call them from its task while the page
 * changes run on the handler's thread. Child views are looked up by page index when first needed
 * and then cached.
 */
package com.sylelix.epodroznik.android.ui.components.watermarks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.ui.components.EmbededInProgress;
import com.sylelix.epodroznik.android.ui.components.GifMovieView;

import java.io.InputStream;
import java.util.Date;

public class WatermarkTicketView extends LinearLayout {

	private ViewFlipper viewSwitcher;

	private EmbededInProgress inProgressView;

	private GifMovieView ticketView;

	private TextView textView;

	/**
	 * The handler is created in init with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread that builds the view.
	 */
	private SwitchHandler handler;

	private class SwitchHandler extends Handler {

		public static final int IN_PROGRESS = 1;
		public static final int IN_TEXT = 2;
		public static final int IN_TICKET = 3;
		public static final int IN_TICKET_STREAM = 4;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SwitchHandler.IN_PROGRESS:
				// These page indexes must match the child order in
				// component_ticket_watermark_view.
				WatermarkTicketView.this.viewSwitcher.setDisplayedChild(2);
				WatermarkTicketView.this.getInProgessView().setText((String) msg.obj);
				break;

			case SwitchHandler.IN_TEXT:
				WatermarkTicketView.this.viewSwitcher.setDisplayedChild(1);
				WatermarkTicketView.this.getTextInfo().setText((CharSequence) msg.obj);
				break;

			case SwitchHandler.IN_TICKET:
				// The data is set before the page flip, and requestLayout has the view measured
				// again with the new frames.
				WatermarkTicketView.this.getTicektView().setMovieData((byte[]) msg.obj);
				WatermarkTicketView.this.viewSwitcher.setDisplayedChild(0);
				WatermarkTicketView.this.getTicektView().requestLayout();
				break;

			case SwitchHandler.IN_TICKET_STREAM:
				// The stream was already set by switchToTicket(InputStream), so this case only
				// flips the page.
				WatermarkTicketView.this.viewSwitcher.setDisplayedChild(0);
				break;

			default:
				super.handleMessage(msg);
			}

		}

	}

	public WatermarkTicketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public WatermarkTicketView(Context context) {
		super(context);
		this.init();
	}

	private void init() {
		// The handler exists before inflation, so the switch methods work as soon as construction
		// ends.
		this.handler = new SwitchHandler();
		this.inflate(this.getContext(), R.layout.component_ticket_watermark_view, WatermarkTicketView.this);
		this.viewSwitcher = (ViewFlipper) this.findViewById(R.id.component_ticket_watermark_switcher);
	}

	private SwitchHandler getSHandler() {
		return this.handler;
	}

	private GifMovieView getTicektView() {
		if (this.ticketView == null) {
			// The animation is searched for inside page 0, not across the whole layout.
			this.ticketView = (GifMovieView) this.viewSwitcher.getChildAt(0)
					.findViewById(R.id.component_ticket_watermark_ticketView);
		}

		return this.ticketView;
	}

	private TextView getTextInfo() {
		if (this.textView == null) {
			this.textView = (TextView) this.viewSwitcher.getChildAt(1);
		}
		return this.textView;
	}

	public EmbededInProgress getInProgessView() {
		if (this.inProgressView == null) {
			this.inProgressView = (EmbededInProgress) this.viewSwitcher.getChildAt(2);
		}
		return this.inProgressView;
	}

	public void switchToInprogress(String inProgressMessage) {
		// obtainMessage takes a Message from the pool with the text as obj, which the handler
		// casts back to String.
		Message msg = this.getSHandler().obtainMessage(SwitchHandler.IN_PROGRESS, inProgressMessage);
		this.getSHandler().sendMessage(msg);
	}

	public void switchToTextView(CharSequence info) {
		Message msg = this.getSHandler().obtainMessage(SwitchHandler.IN_TEXT, info);
		this.getSHandler().sendMessage(msg);
	}

	public void switchToTicket(byte[] ticketData) {
		Message msg = this.getSHandler().obtainMessage(SwitchHandler.IN_TICKET, ticketData);
		this.getSHandler().sendMessage(msg);
	}

	public void switchToTicket(InputStream ticketData) {
		// Unlike the byte[] variant, the stream is set on the caller's thread, and only the page
		// flip is posted.
		this.getTicektView().setMovieData(ticketData);
		this.getSHandler().sendEmptyMessage(SwitchHandler.IN_TICKET_STREAM);

	}

	public void switchToTickedRevealDate(Date date) {
		// The resource format receives the hour and minute first and the date with month names
		// second, and the result is parsed as HTML for the text page.
		this.switchToTextView(Html.fromHtml(String.format(
				this.getContext().getString(R.string.ep_str_watermark_view_reveal_info),
				DateUtils.formatHourAndMinute(date), DateUtils.formatDateWithoutTimeWithMonthNames(date))));
	}

	public void switchToDownloadInfo() {
		this.switchToInprogress(this.getContext().getString(R.string.ep_str_watermark_view_download_info));
	}

	public void switchToDownloadKeyInfo() {
		this.switchToInprogress(this.getContext().getString(R.string.ep_str_watermark_view_download_key_info));
	}

	public void switchToDecriptionInfo() {
		this.switchToInprogress(this.getContext().getString(R.string.ep_str_watermark_view_preparation_info));
	}

	public void switchToNoDataInfo() {
		// This message uses the in-progress page, not the text page.
		this.switchToInprogress(this.getContext().getString(R.string.ep_str_watermark_view_no_watermark_data));
	}

	public void switchToDownloadErrorInfo() {
		// The error message goes to the text page.
		this.switchToTextView(this.getContext().getString(R.string.ep_str_watermark_view_download_error));
	}

	public void switchToTickedExpiredDate(Date date) {
		// The text is a fixed string resource.
		this.switchToTextView(this.getContext().getString(R.string.ep_str_watermark_view_expired_date_info));
	}

}
