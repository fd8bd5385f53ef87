package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sylelix.epodroznik.android.adapters.IAdapterMeasurer;

/**
 * List view which computes its scroll bar from item offsets provided by the adapter
 * when the adapter implements {@link IAdapterMeasurer}.
 */
public class FixedListView extends ListView
{
	private IAdapterMeasurer scrollMeasurer;
	
	public FixedListView(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	}
	
	public FixedListView(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}
	
	public FixedListView(Context context) 
	{
	    super(context);
	}
	
    /**
     * Uses the adapter for scroll measuring if it implements {@link IAdapterMeasurer}.
     */
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Reset to null for any other adapter, so a measurer from a previously set adapter is
		// never used.
		if(adapter instanceof IAdapterMeasurer)
		{
			scrollMeasurer = (IAdapterMeasurer)adapter;
		}
		else
		{
			scrollMeasurer = null;
		}
		super.setAdapter(adapter);
	}

	@Override
	protected int computeVerticalScrollExtent()
	{
		if(scrollMeasurer!=null)
		{
			return this.getMeasuredHeight();
		}
		else
		{
			return super.computeVerticalScrollExtent();
		}
	}
	
	@Override
	protected int computeVerticalScrollOffset()
	{
		if(scrollMeasurer!=null)
		{
			int offset = 0;
			
			// Treats measureOffset(i) as the summed height of items 0..i, so this is the height
			// above the first visible item.
			if (this.getFirstVisiblePosition() != 0)
			{
				offset = scrollMeasurer.measureOffset(getFirstVisiblePosition()-1);
			}
			
			View vi=getChildAt(0);
			
			if(vi!=null)
			{
				// A partly scrolled-off first child has a negative top. For example, top -20 adds
				// 20 px.
				offset -=  vi.getTop();
			}
			
			// Keeps the thumb one pixel short of the end of the reduced range computed below.
			int maxOffset = computeVerticalScrollRange() - this.getMeasuredHeight() - 1;
			return Math.min(offset,  maxOffset);
		}
		else
		{
			return super.computeVerticalScrollOffset();
		}
	}

	@Override
	protected int computeVerticalScrollRange()
	{
		if(scrollMeasurer!=null)
		{
			int totalItemsHeight = scrollMeasurer.measureOffset(getAdapter().getCount()-1);
			
			double estimationFactor = 0.9;// share of the measured items height used as scroll range

			// For example, 1000 px of items gives a range of 900.
			return (int) (totalItemsHeight * estimationFactor);
		}
		else
		{
			return super.computeVerticalScrollRange();
		}
	}
}
