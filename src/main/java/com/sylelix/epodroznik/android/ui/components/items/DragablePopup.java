package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A view that floats over the screen while it is dragged. It is the touch listener of the view it
 * is lifted from (a list): once shown, the finger moves it, and lifting the finger drops it, which
 * its listener is told together with the screen point.
 */
public class DragablePopup extends FrameLayout implements View.OnTouchListener {

	/**
	 * Told about the drag of a DragablePopup.
	 */
	public interface DragableItemListener {

		/**
		 * @return true when the item was taken where it was dropped
		 */
		boolean onDrop(View item, int x, int y);

		boolean isOnDropTarget(int x, int y);

		void onStartDraging(View item);
	}

	private DragableItemListener listener;
	private PopupWindow popup;
	private View touchedView;
	private boolean dragging;
	private int height;

	public DragablePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDropListener(DragableItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows this view at the screen point, over the window of the view that was touched last.
	 */
	public void show(int x, int y, int width, int height) {
		if (touchedView == null || touchedView.getWindowToken() == null) {
			return;
		}
		this.height = height;
		popup = new PopupWindow(this, width, height);
		popup.showAtLocation(touchedView, Gravity.NO_GRAVITY, x, y);
		dragging = false;
	}

	private boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		touchedView = view;
		if (!isShowing()) {
			return false;
		}
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = true;
				if (listener != null) {
					listener.onStartDraging(this);
				}
			}
			int shownHeight = getHeight() > 0 ? getHeight() : Math.max(height, 0);
			popup.update(0, y - shownHeight / 2, -1, -1);
			setPressed(listener != null && listener.isOnDropTarget(x, y));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			popup.dismiss();
			popup = null;
			dragging = false;
			setPressed(false);
			if (listener != null) {
				listener.onDrop(this, x, y);
			}
			return true;
		default:
			return true;
		}
	}
}
