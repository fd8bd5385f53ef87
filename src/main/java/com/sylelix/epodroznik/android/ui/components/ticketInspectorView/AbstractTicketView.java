package com.sylelix.epodroznik.android.ui.components.ticketInspectorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;

import java.util.EnumMap;
import java.util.Map;

/**
 * The base of the views of a ticket shown to the conductor (one kind of ticket each): text and
 * visibility of their views by id, dividers, and the ticket's 2D codes drawn with ZXing.
 */
public abstract class AbstractTicketView extends LinearLayout {

	public AbstractTicketView(Context context) {
		super(context);
	}

	/**
	 * @param useHtmlCodes whether the ticket is also shown with its watermark
	 */
	public abstract void fill(NormalTicketData ticketData, boolean useHtmlCodes);

	/**
	 * Frees the drawn codes (their bitmaps are recycled).
	 */
	public abstract void clearView();

	public abstract ETicketType getViewTicketType();

	protected void setText(int viewId, CharSequence text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	protected void setVisibility(int viewId, int visibility) {
		findViewById(viewId).setVisibility(visibility);
	}

	/**
	 * Draws the code into the view; the bitmap is kept as the view's tag, for clearView. A code
	 * that cannot be drawn hides the view.
	 */
	protected void draw2DCode(ImageView view, Ticket2DCode code, int sizePx) {
		Bitmap bitmap = get2DCodeBitmap(code, sizePx);
		view.setImageBitmap(bitmap);
		view.setTag(bitmap);
		view.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * @return the code (its format a ZXing BarcodeFormat name, QR code when none) as a square
	 *         bitmap of the size, black on white; null when there is no code or it cannot be drawn
	 */
	protected Bitmap get2DCodeBitmap(Ticket2DCode code, int sizePx) {
		if (code == null || code.getContent() == null || sizePx <= 0) {
			return null;
		}
		try {
			BarcodeFormat format = code.getFormat() != null ? BarcodeFormat.valueOf(code.getFormat())
					: BarcodeFormat.QR_CODE;
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new MultiFormatWriter().encode(code.getContent(), format, sizePx, sizePx, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// an unknown format, or content the format cannot hold
			return null;
		}
	}

	protected View createDivider() {
		View divider = new View(getContext());
		divider.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) getResources()
				.getDisplayMetrics().density)));
		divider.setBackgroundColor(Color.BLACK);
		return divider;
	}
}
