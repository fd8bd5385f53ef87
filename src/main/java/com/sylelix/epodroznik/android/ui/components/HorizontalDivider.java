/*
 * Abstract horizontal line whose look comes from one drawable, passed to setDrawable and also set
 * as the background. Subclasses supply a default drawable plus default colour, dash settings and
 * thickness. setParams either reuses the default drawable or builds a GradientDrawable that mixes
 * given values with those defaults.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.sylelix.epodroznik.android.common.ViewUtils;

abstract public class HorizontalDivider extends HorizontalLine
{
	private Drawable lineDrawable;

	public HorizontalDivider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}
	
	public HorizontalDivider(Context context)
	{
		super(context);
		initialize(context);
	}
	
	/**
	 * Customize drawable used to draw line. If a parameter is {@code null} then default value is used.
	 * 
	 * @param color The color
	 * @param height The height
	 * @param isDashed Whether line should be dashed
	 */
    public void setParams(Integer color, Float height, Boolean isDashed) 
    {
    	if (color == null && height == null && isDashed == null) // Default drawable
    	{
    		lineDrawable = getDefaultDrawable(getContext());
    	}
    	else // Customized drawable
    	{
	    	lineDrawable = getCustomizedDrawable(color, height, isDashed);
    	}
    	setDrawable(lineDrawable);
		setBackgroundDrawable(lineDrawable);
    }
	
	/**
	 * Runs from the base constructors, before any subclass field initializers, so
	 * getDefaultDrawable sees subclass instance fields unset.
	 */
	private void initialize(Context context)
	{
		lineDrawable = getDefaultDrawable(context);
		setDrawable(lineDrawable);
		setBackgroundDrawable(lineDrawable);
	}

   /**
    * Each null argument falls back to its subclass default. Example: (null, 2f, null) uses
    * defaultColor and defaultIsDashed with a 2 dp thickness.
    */
   protected Drawable getCustomizedDrawable(Integer c, Float h, Boolean d) 
   {
	    Integer color = null;
	    if (c != null) 
	    {
	    	color = c;
	    } 
	    else 
	    {
	    	color = defaultColor();
	    }
	    boolean dashed = false;
	    if (d != null) 
	    {
	    	dashed = d;
	    } 
	    else 
	    {
	    	dashed = defaultIsDashed();
	    }
	    // only an explicitly given height is converted from dp
	    int height = (int) ((h != null) ? ViewUtils.dp2px(getContext(), h) : defaultLineWidth());

	    GradientDrawable drawable = new GradientDrawable();
	    
	    // Dashed lines use a LINE shape whose stroke width is the thickness, with dash width and
	    // gap converted from dp.
	    if (dashed) 
	    {
		    float dashGap = ViewUtils.dp2px(getContext(), defaultDashGap());
		
		    float dashWidth = ViewUtils.dp2px(getContext(), defaultDashWidth());	
		    if (!dashed) 
		    {	    	
		    	dashWidth = 0;
		    }

		    drawable.setShape(GradientDrawable.LINE);
		    drawable.setColor(color);
		    drawable.setStroke(height, color, dashWidth, dashGap);
	    } 
	    else 
	    {
	    	// A solid line is a filled rectangle whose intrinsic height is the thickness and whose
	    	// width is left to the view.
	    	drawable.setColor(color);
	    	drawable.setSize(0, height);
	    }
	    
	    return drawable;
   }

   protected abstract Drawable getDefaultDrawable(Context context);
   
   protected abstract int defaultColor();
   
   protected abstract boolean defaultIsDashed();

   protected abstract float defaultDashGap();

   protected abstract float defaultDashWidth();

   protected abstract float defaultLineWidth();
}
