package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown under an anchor view. Its frame layout (a ViewGroup) holds the content view.
 */
public class QuickAction {

    private final Context context;

    private final PopupWindow popup;

    private final ViewGroup frame;

    public QuickAction(Context context, int frameLayout) {
        this.context = context;
        frame = (ViewGroup) LayoutInflater.from(context).inflate(frameLayout, null);
        popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable: the screen keeps the keys, so the menu key and Back (see MainActivityHeader) close it.
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContentView(int layout) {
        frame.removeAllViews();
        LayoutInflater.from(context).inflate(layout, frame);
    }

    public void setContentView(View view) {
        frame.removeAllViews();
        frame.addView(view);
    }

    public View findViewById(int id) {
        return frame.findViewById(id);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void hide() {
        popup.dismiss();
    }

    /**
     * Shows the popup under the anchor, moved by x and y and aligned by the gravity.
     */
    public void showAtLocation(int gravity, int x, int y, View anchor) {
        popup.showAsDropDown(anchor, x, y, gravity);
    }
}
