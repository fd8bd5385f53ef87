/*
 * Supplies osmdroid map bitmaps and drawables from the app's own resources and falls back to
 * osmdroid's built-in ones. Both getters use reflection to look up an R.drawable field whose name
 * matches the requested osmdroid resource name. Before that, getBitmap sends the person marker and
 * the direction arrow to fixed position icons.
 */
package com.sylelix.epodroznik.android.ui.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.sylelix.epodroznik.android.R;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

import java.lang.reflect.Field;

public class EpMapResourceProxy extends DefaultResourceProxyImpl {
	private final Context mContext;

	public EpMapResourceProxy(final Context pContext) {
		super(pContext);
		mContext = pContext;
	}

	@Override
	public Bitmap getBitmap(final ResourceProxy.bitmap pResId) {
		Bitmap result;
		try {
			if(pResId.name().equals("person")){
				return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pos);
			}
			else if(pResId.name().equals("direction_arrow")){
				return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pos_arr);
			}
			else{				
				// look up an app drawable with the same name; fall back to osmdroid's own
				Class<R.drawable> res = R.drawable.class;
				Field field;
				field = res.getDeclaredField(pResId.name());

				// The field is static, so a null receiver reads its int resource id.
				int drawableId=field.getInt(null);
				result=BitmapFactory.decodeResource(mContext.getResources(), drawableId);
			}
		} catch (Exception e) {
			result= super.getBitmap(pResId);			
		}
		return result;

	}

	@Override
	public Drawable getDrawable(final bitmap pResId) {
		Drawable result;
		try {
			Class<R.drawable> res = R.drawable.class;
			Field field;
			// Unlike getBitmap, this getter has no special cases, so every name goes straight
			// through the reflective lookup.
			field = res.getDeclaredField(pResId.name());
			int drawableId=field.getInt(null);
			result= mContext.getResources().getDrawable(drawableId);			

		} catch (Exception e) {
			result=  super.getDrawable(pResId);			
		}
		return result;
	}


}
