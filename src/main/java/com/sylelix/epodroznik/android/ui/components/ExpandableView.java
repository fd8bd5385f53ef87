package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * Wraps a content view with an expand/collapse toggle (and optional header buttons beside it).
 * The content itself shows or hides its details in OnExpandListener.onExpand.
 */
public class ExpandableView extends LinearLayout {

    private final LinearLayout sideBar;

    private final TextView toggle;

    private boolean expanded;

    private OnExpandListener onExpandListener;

    public ExpandableView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        sideBar = new LinearLayout(context);
        sideBar.setOrientation(VERTICAL);
        sideBar.setGravity(Gravity.CENTER_HORIZONTAL);
        toggle = new TextView(context);
        toggle.setTextColor(getResources().getColor(R.color.link_color));
        toggle.setTextSize(20);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        sideBar.addView(toggle);
        updateToggle();
    }

    /**
     * @return a collapsed ExpandableView holding the content
     */
    public static ExpandableView wrap(Context context, View content, OnExpandListener listener) {
        ExpandableView view = new ExpandableView(context);
        view.addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(view.sideBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnExpandListener(listener);
        view.collapse();
        return view;
    }

    /**
     * Adds a button above the toggle.
     */
    public void addHeaderButton(View button) {
        sideBar.addView(button, sideBar.getChildCount() - 1);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        updateToggle();
        if (onExpandListener != null) {
            onExpandListener.onExpand(expanded);
        }
    }

    private void updateToggle() {
        toggle.setText(expanded ? "\u25B2" : "\u25BC");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        toggle.setEnabled(enabled);
        toggle.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    public interface OnExpandListener {

        void onExpand(boolean expanded);
    }
}
