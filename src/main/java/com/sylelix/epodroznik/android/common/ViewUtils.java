package com.sylelix.epodroznik.android.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.sylelix.epodroznik.android.ui.components.ExpandableView;

/**
 * Helpers for views.
 */
public final class ViewUtils {

    /**
     * The view attributes that a style may give besides its text appearance (sorted by id, as
     * obtainStyledAttributes needs them).
     */
    private static final int[] VIEW_ATTRIBUTES = { android.R.attr.gravity, android.R.attr.background,
            android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom };

    private ViewUtils() {
    }

    /**
     * Applies the text appearance of the style and its background, paddings and gravity.
     */
    public static void setTextExtendedAppearance(Context context, TextView textView, int style) {
        textView.setTextAppearance(context, style);
        setViewExtendedAppearance(context, textView, style);
        TypedArray attributes = context.obtainStyledAttributes(style, VIEW_ATTRIBUTES);
        if (attributes.hasValue(0)) {
            textView.setGravity(attributes.getInt(0, textView.getGravity()));
        }
        attributes.recycle();
    }

    /**
     * Applies the background and the paddings of the style.
     */
    public static void setViewExtendedAppearance(Context context, View view, int style) {
        TypedArray attributes = context.obtainStyledAttributes(style, VIEW_ATTRIBUTES);
        if (attributes.hasValue(1)) {
            view.setBackgroundDrawable(attributes.getDrawable(1));
        }
        int padding = attributes.getDimensionPixelSize(2, -1);
        int left = attributes.getDimensionPixelSize(3, padding >= 0 ? padding : view.getPaddingLeft());
        int top = attributes.getDimensionPixelSize(4, padding >= 0 ? padding : view.getPaddingTop());
        int right = attributes.getDimensionPixelSize(5, padding >= 0 ? padding : view.getPaddingRight());
        int bottom = attributes.getDimensionPixelSize(6, padding >= 0 ? padding : view.getPaddingBottom());
        view.setPadding(left, top, right, bottom);
        attributes.recycle();
    }

    /**
     * Makes the child react to touches up to the given number of dp around it.
     */
    public static void expandTouchArea(final View parent, final View child, final int dp) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                child.getHitRect(area);
                int extra = dp2px(parent.getContext(), dp);
                area.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(area, child));
            }
        });
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return FIRST for the first index, LAST for the last one, MIDDLE otherwise
     */
    public static EListItemPosition getPositionFromIndex(int index, int count) {
        if (index == 0) {
            return EListItemPosition.FIRST;
        } else if (index == count - 1) {
            return EListItemPosition.LAST;
        } else {
            return EListItemPosition.MIDDLE;
        }
    }

    /**
     * Position of a sub-item (subIndex of subCount) of an item (index of count) in the whole list.
     */
    public static EListItemPosition getPositionFromIndex(int index, int count, int subIndex, int subCount) {
        if (index == 0 && subIndex == 0) {
            return EListItemPosition.FIRST;
        } else if (index == count - 1 && subIndex == subCount - 1) {
            return EListItemPosition.LAST;
        } else {
            return EListItemPosition.MIDDLE;
        }
    }

    /**
     * Takes the view out of its parent.
     */
    public static void removeView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Puts an ExpandableView in place of the content (with the content's layout params) wrapping
     * the content and the change button.
     */
    public static ExpandableView wrapExpandableChangeble(Context context, View content, View changeButton,
            ExpandableView.OnExpandListener expandListener, View.OnClickListener changeListener) {
        ViewParent parent = content.getParent();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int index = -1;
        if (parent instanceof ViewGroup) {
            index = ((ViewGroup) parent).indexOfChild(content);
            ((ViewGroup) parent).removeView(content);
        }
        ExpandableView expandable = ExpandableView.wrap(context, content, expandListener);
        changeButton.setOnClickListener(changeListener);
        expandable.addHeaderButton(changeButton);
        if (parent instanceof ViewGroup) {
            if (params != null) {
                ((ViewGroup) parent).addView(expandable, index, params);
            } else {
                ((ViewGroup) parent).addView(expandable, index);
            }
        }
        return expandable;
    }
}
