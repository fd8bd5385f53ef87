/*
 * Subclasses pick the divider through newDivider, which each constructor calls once via
 * initializeViews. fill then restyles the line and decides whether the billboard shows. The
 * billboard is filled only when at least one of its two parameter objects is present.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylelix.epodroznik.android.datamodel.autopromotion.BillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.Door2DoorBillboardParams;

/**
 * Custom view which displays a horizontal line ({@link HorizontalDivider}) with a billboard view
 * ({@link AutopromotionBillboardView}) aligned to the top right. The billboard is hidden
 * when no billboard parameters are given.
 *
 */

abstract public class HorizontalLineWithBillboardView extends RelativeLayout
{
    private HorizontalDivider line;
    private AutopromotionBillboardView billboard;

    public HorizontalLineWithBillboardView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public HorizontalLineWithBillboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeViews(context);
    }

    public HorizontalLineWithBillboardView(Context context)
    {
        super(context);
        initializeViews(context);
    }

    /**
     * Both children are pinned to the top edge, so the billboard overlays the line instead of
     * stacking below it; being added second, it is drawn above the line. newDivider runs during
     * construction, before subclass field initializers.
     */
    private void initializeViews(Context context)
    {
        RelativeLayout.LayoutParams linePlaceletParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        linePlaceletParams.addRule(ALIGN_PARENT_TOP);

        line = newDivider(context);
        this.addView(line, linePlaceletParams);

        RelativeLayout.LayoutParams billboardPlaceletParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        billboardPlaceletParams.addRule(ALIGN_PARENT_TOP);
        billboardPlaceletParams.addRule(ALIGN_PARENT_RIGHT);

        billboard = new AutopromotionBillboardView(context);
        this.addView(billboard, billboardPlaceletParams);
    }

	/**
	 * Null line arguments fall back to the divider defaults, and all three null restores its
	 * default drawable. The billboard is hidden only when both parameter objects are null.
	 * Otherwise both, either possibly null, go to billboard.fill with the labeled-box flag.
	 */
	public void fill(Integer lineColor, Float lineHeight, Boolean lineDashed, BillboardParams autopromotionBillboardParams, Door2DoorBillboardParams d2DParams, boolean displayLabeledBox)
	{
		line.setParams(lineColor, lineHeight, lineDashed);
		line.setVisibility(View.VISIBLE);
		
		if(autopromotionBillboardParams == null && d2DParams == null)
		{
			billboard.setVisibility(View.GONE);
		}
		else
		{
			billboard.fill(autopromotionBillboardParams, d2DParams, displayLabeledBox);
			billboard.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Provides instance of {@link HorizontalDivider} used as line
     *
     * @param context Context
     *
     * @return {@link HorizontalDivider}
     */
    abstract protected HorizontalDivider newDivider(Context context);
}
