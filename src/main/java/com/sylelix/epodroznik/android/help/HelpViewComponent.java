/*
 * A full-screen help overlay that inflates the help layout and places one tip view over each help
 * entry's anchor view. fill removes old tips, creates new ones, centres them on their anchors'
 * screen positions and keeps them aligned on every layout pass through relayoutTips. Tapping a tip
 * shows its description, tapping the description or the empty overlay hides it, and the close
 * button calls the controller. Tip views are told apart from the layout's own views by their
 * non-null tag, so setController must be called before close is tapped.
 */
package com.sylelix.epodroznik.android.help;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.SingleToast;

import java.util.List;

public class HelpViewComponent extends RelativeLayout  implements IHelpViewComponent {

    /**
     * Reads back the HelpEntry that fill stored as the tapped tip's tag.
     */
    private View.OnClickListener onTipItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HelpEntry tag = (HelpEntry) v.getTag();
            showDescription(tag.getDescription());
        }

    };

    private SingleToast descriptionToast;

    private TextView descriptionView;
    /**
     * Set by fill and subtracted from every tip's top margin, because anchors report screen
     * coordinates while the overlay starts below the status bar.
     */
    private int statusBarHeight;

    private IHelpView controller;

    private View closeButton;

    public HelpViewComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HelpViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpViewComponent(Context context) {
        super(context);
        init();
    }

    private void init() {
        View root = inflate(getContext(), R.layout.help, this);
        // With a parent given, inflate returns this component, so its own margins are set to the
        // system-bar insets. Consuming the insets keeps children from applying them again, and the
        // parent's layout params must be margin params for the cast to work.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = insets.top;
            mlp.bottomMargin = insets.bottom;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });
        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close();
            }
        };

        OnClickListener hideListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDescription();
            }
        };

        descriptionToast = new SingleToast(getContext());
        descriptionView = (TextView) findViewById(R.id.help_descritpion);
        // The description stays hidden until a tip is tapped.
        descriptionView.setVisibility(View.GONE);
        closeButton = findViewById(R.id.help_close_button);

        closeButton.setOnClickListener(closeListener);
        // Taps on the empty overlay area also dismiss the description.
        setOnClickListener(hideListener);
        descriptionView.setOnClickListener(hideListener);
    }

    @Override
    public void fill(List<HelpEntry> entryList, Window window) {
        fill(entryList, window, R.layout.help_item);
    }

    /**
     * Old tips are removed first so repeated fills do not stack duplicates. Each tip is measured
     * before positioning because the centring needs its measured size.
     */
    public void fill(List<HelpEntry> entryList, Window window, int id) {

        statusBarHeight = getStatusBarHeight(window);

        removeTipViews();

        for (HelpEntry entry : entryList) {
            View infoView = inflate(getContext(), id, null);

            infoView.setContentDescription(entry.getDescription());

            LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            infoView.setLayoutParams(linearLayoutParams);
            infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            updateChildPosition(infoView, linearLayoutParams, entry.getAnchor());

            infoView.setTag(entry);
            infoView.setOnClickListener(onTipItemClickListener);
            addView(infoView);
        }
        
        // Repositions the tips whenever the window lays out again, for example after scrolling or
        // a resize moves the anchors.
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                relayoutTips();
            }
        });

        // Added tips are drawn above the description view, so it is brought to the front to stay
        // on top.
        descriptionView.bringToFront();
    }

    private int getStatusBarHeight(Window window) {
        Rect rectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        return statusBarHeight;
    }

    /**
     * Centres the tip on the anchor. For example, an anchor at screen (200, 500) sized 100x40, a
     * 30x30 tip and a status bar of 60 give a left margin of 200+50-15=235 and a top margin of
     * 500+20-15-60=445.
     */
    private void updateChildPosition(View infoView, LayoutParams linearLayoutParams, View anchor) {
    	int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        linearLayoutParams.setMargins(location[0] + anchor.getMeasuredWidth() / 2 - infoView.getMeasuredWidth() / 2,
                location[1] + anchor.getMeasuredHeight() / 2 - infoView.getMeasuredHeight() / 2 - statusBarHeight, 0, 0);        
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayoutTips();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        relayoutTips();
    }

    @Override
    public void relayoutTips() {
        int childCount = getChildCount();
        for(int i =0; i < childCount; i++) {
            View child = getChildAt(i);
            if(child.getTag() != null && child.getVisibility() != View.GONE) {
                LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                updateChildPosition(child, linearLayoutParams, ((HelpEntry)child.getTag()).getAnchor());
            }
        }
     }

    public void removeTipViews() {
        // Iterates backwards because removing a view shifts the indices of the views after it.
        for(int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if(child.getTag() != null) {
                removeView(child);
            }
        }
    }

    public void showDescription(CharSequence description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(VISIBLE);
    }

    public void hideDescription() {
        descriptionView.setVisibility(GONE);
    }

    @Override
    public void setController(IHelpView controller) {
        this.controller = controller;
    }

    @Override
    public void onShow(boolean isFirstShow) {
        // The hint toast appears only on the first show.
        if(isFirstShow) {
            descriptionToast.show(getContext().getString(R.string.ep_str_help_info_hint), Toast.LENGTH_SHORT);
        }
    }

}
