/*
 * A row that places a caller-supplied child layout between a toggle icon and a change button, and
 * shows or hides part of that child when the button is tapped. The row expands only after it is
 * marked filled. setVisibleId limits which children are toggled; without it, every child after the
 * first is toggled. toggle updates child visibility, the icon's drawable state and the expanded
 * flag together.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.items.ClickableItem;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

import java.util.Arrays;

public class SimpleClickableView extends ClickableItem {
    /**
     * These state sets are pushed to the icon; the negated attribute in STATE_COLLAPSED matches
     * when state_expanded is absent.
     */
    private static final int[] STATE_EXPANDED = {R.attr.state_expanded};
    private static final int[] STATE_COLLAPSED = {-R.attr.state_expanded};

    private TextView changeButton;
    private ImageView imageView;

    private ViewGroup child;
    private ViewGroup root;

    private boolean expanded;
    private boolean isFilled;
    private boolean isModifiable = true;

    private int[] visibleIds;

    public SimpleClickableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleClickableView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.component_simple_clickable_view,
                this);
        // changeButton is looked up before setOnClickListener, whose override hands the
        // listener to it.
        changeButton = (TextView)findViewById(R.id.component_simple_clickable_view_change_button);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands only when the row is filled and currently collapsed; every other tap,
                // including one on an unfilled row, collapses it.
                if (isFilled && !expanded) {
                    expand();
                } else {
                    collapse();
                }
            }
        });

        TextViewUtils.underline(changeButton);
        imageView = (ImageView)findViewById(R.id.component_simple_clickable_view_toogle_icon);
        isFilled(false);
    }

    /**
     * The child must already carry layout params, because they are copied. It is sized to wrap
     * content, placed between the icon and the change button, and starts collapsed.
     */
    public void setChild(ViewGroup child) {
        this.child = child;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(child.getLayoutParams());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, changeButton.getId());

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        addView(child, layoutParams);
        collapse();
    }

    private void toggle(boolean expand) {
        int[] state;
        int visibility;

        if (expand) {
            state = STATE_EXPANDED;
            visibility = View.VISIBLE;
        } else {
            state = STATE_COLLAPSED;
            visibility = View.GONE;
        }

        // With an id list, only direct children whose id is in the list change visibility;
        // children with other ids are left as they are.
        if (visibleIds != null) {
            int sz = child.getChildCount();
            for (int i = 0; i < sz; ++i) {
                View v = child.getChildAt(i);
                if (Arrays.binarySearch(visibleIds, v.getId()) >= 0) {
                    v.setVisibility(visibility);
                }
            }
        } else {
            // The loop starts at 1, so the first child always stays visible while the rest toggle.
            for (int i = 1; i < child.getChildCount(); ++i) {
                child.getChildAt(i).setVisibility(visibility);
            }
        }

        imageView.setImageState(state, true);
        refreshDrawableState();
        this.expanded = expand;
    }

    private void collapse() {
        toggle(false);
    }

    private void expand() {
        toggle(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        changeButton.setOnClickListener(l);
    }

    public ViewGroup getRoot() {
        return root;
    }

    public void isFilled(boolean flag) {
        this.isFilled = flag;
        // The change button shows only when the row is both filled and modifiable; for example,
        // isFilled(true) after setModifable(false) keeps it hidden.
        if (flag && isModifiable) {
            changeButton.setVisibility(View.VISIBLE);
        } else {
            changeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the button from this flag alone, without checking isFilled, until the next
     * isFilled call works it out again.
     */
    public void setModifable(boolean flag) {
        isModifiable = flag;
        changeButton.setVisibility(isModifiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the ids, so later changes to the caller's array do not affect lookup. Example:
     * setVisibleId(7, 3) stores [3, 7]. Passing null restores the default of toggling every child
     * after the first.
     */
    public void setVisibleId(int... visibleId) {
        if (visibleId == null) {
            this.visibleIds = null;
        } else {
            this.visibleIds = new int[visibleId.length];

            int i = 0;
            for (int v : visibleId) {
                this.visibleIds[i] = v;
                ++i;
            }

            // toggle() looks ids up with a binary search
            Arrays.sort(this.visibleIds);
        }
    }
}
