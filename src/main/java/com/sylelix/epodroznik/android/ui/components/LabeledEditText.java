/*
 * Compound view pairing a label with an edit text, both inflated from a layout and configured from
 * styled XML attributes. The inner edit text takes this view's id and content description.
 * Instance state is saved and restored only by the outer view, as a Bundle nesting its own state
 * and the edit text's. focusSearch honours the nextFocus ids set on the outer view by finding the
 * matching focusable anywhere in the view tree.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

public class LabeledEditText extends LinearLayout
{
	private EditText editText;
	private TextView labelView;
	private static final String LAYOUT_STATE_KEY = "LAYOUT_STATE_KEY";
	private static final String EDITTEXT_STATE_KEY = "EDITTEXT_STATE_KEY";
	
	public LabeledEditText(Context context) 
	{
		super(context);
		initializeLayout(context);
	}
	
	public LabeledEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout(context);
		retrieveAttributes(context, attrs);
	}
	
	public LabeledEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout(context);
		retrieveAttributes(context, attrs);
	}
	
	/**
	 * The id copy happens after super has read any XML id. Saving is turned off on the edit text
	 * because it now shares that id and would write a second entry under the same key in the state
	 * container; only this view's bundle is stored.
	 */
	private void initializeLayout(Context context)
	{
		this.setOrientation(VERTICAL);
    	inflate(context, R.layout.component_labeled_edit_text, this);
		retrieveComponenets();
	
		editText.setContentDescription(this.getContentDescription());
		super.setContentDescription(null);

		editText.setId(this.getId());
		this.setSaveEnabled(true);
		editText.setSaveEnabled(false);
	}
	
	private void retrieveComponenets()
	{
		labelView = (TextView)findViewById(R.id.component_labeled_text_view_label);
		editText=(EditText)findViewById(R.id.component_labeled_text_view_edit);
	}
	
	/**
	 * Only the attribute-set constructors call this, so a view built with just a Context gets no
	 * focus listener and keeps the layout's defaults.
	 */
	private void retrieveAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditText);

		//   Label
        CharSequence s = a.getString(R.styleable.LabeledEditText_labeledEditText5Label);
        if(s!=null)
        {
			labelView.setText(s);
        }

		//   Drawable
        int drawableRef = a.getResourceId(R.styleable.LabeledEditText_labeledEditText4Drawable, 0);

        if(drawableRef != 0)
        {
        	Drawable left = getContext().getResources().getDrawable(drawableRef);
        	// setCompoundDrawables draws with the drawable's own bounds, so they are set
        	// explicitly to its intrinsic size.
        	left.setBounds(new Rect(0,0,left.getIntrinsicWidth(), left.getIntrinsicHeight()));

        	editText.setCompoundDrawables(left,null,null,null);
        }

		//   Editable
        boolean editEnabled = a.getBoolean(R.styleable.LabeledEditText_labeledEditText2Editable, true);
    	editText.setEnabled(editEnabled);

        //   isPassword
        boolean isPassword = a.getBoolean(R.styleable.LabeledEditText_labeledEditText3Password, false);
        if(isPassword)
        {
        	editText.setInputType(
        			InputType.TYPE_CLASS_TEXT |
        			InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        //   Input type
		int inputType = a.getInt(R.styleable.LabeledEditText_android_inputType, -108);
		a.recycle();
		// -108 marks an absent android:inputType; when present it is applied after the password
		// flag and replaces it.
		if( inputType!=-108)
		{
			editText.setInputType(inputType);
		}

		// When the edit text loses focus, this layout's onFocusChanged runs as if the layout
		// itself had lost focus, with FOCUS_LEFT as the direction.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(!hasFocus)
				{
					onFocusChanged(hasFocus, FOCUS_LEFT, null);
				}
			}
		});
	}
	
	public void setEditionEnabled(boolean enabled)
	{
		editText.setEnabled(enabled);
	}
	
	public void setLabelText(CharSequence text)
	{
		labelView.setText(text);
	}
	
	public String getLabelText()
	{
		return labelView.getText().toString();
	}
	
	public EditText getEditText() 
	{
		return editText;
	}

	/**
	 * false resets to plain text, dropping any input type set from XML.
	 */
	public void setIsPassword(boolean isPassword) 
	{
		if(isPassword)
		{
	        editText.setInputType(
	        		InputType.TYPE_CLASS_TEXT |
	        		InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
	        editText.setInputType(InputType.TYPE_CLASS_TEXT);		
		}
	}

	/**
	 * The cast assumes the state is the Bundle built by onSaveInstanceState below.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		Bundle bundle = (Bundle)state;
		super.onRestoreInstanceState(bundle.getParcelable(LAYOUT_STATE_KEY));
		editText.onRestoreInstanceState(bundle.getParcelable(EDITTEXT_STATE_KEY));
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable(LAYOUT_STATE_KEY, super.onSaveInstanceState());
		bundle.putParcelable(EDITTEXT_STATE_KEY, editText.onSaveInstanceState());
		return bundle;
	}
	
	/**
	 * Scans every focusable under the root view for the given direction and returns the first
	 * whose id matches, or null when the root is not a ViewGroup or nothing matches.
	 */
	public View getNextFocusById(int direction, int nextFocusId)
	{
		if(!(this.getRootView() instanceof ViewGroup))
		{
			return null;
		}
		
		for(View focusable : ((ViewGroup)this.getRootView()).getFocusables(direction))
		{
			if(focusable.getId() == nextFocusId)
			{
				return focusable;
			}
		}
		
		return null;
	}

	/**
	 * Restores only this view from the container and does not descend into the children; the edit
	 * text gets its state from the nested bundle instead.
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
	{
		Parcelable state = container.get(this.getId());
		if(state!=null)
		{
			onRestoreInstanceState(state);
		}
	}
	
	/**
	 * Up and backward use the nextFocusUp id; down and forward use the nextFocusDown id. With no
	 * id set (-1) the default search runs. With an id set but no matching focusable, the result is
	 * null rather than the default.
	 */
	@Override
	public View focusSearch (View currentView, int direction)
	{
		int nextFocusId = -1;
		
		switch(direction)
		{
		case FOCUS_UP:
		case FOCUS_BACKWARD:
			nextFocusId = getNextFocusUpId();
			break;
		case FOCUS_DOWN:
		case FOCUS_FORWARD:
			nextFocusId = getNextFocusDownId();
			break;
		case FOCUS_LEFT:
			nextFocusId = getNextFocusLeftId();
			break;
		case FOCUS_RIGHT:
			nextFocusId = getNextFocusRightId();
			break;
		}
		
		if(nextFocusId!=-1)
		{
			return getNextFocusById( direction, nextFocusId);
		}
		
		return super.focusSearch(currentView, direction);
	}
}
