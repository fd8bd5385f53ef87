/*
 * Shows connection search results in a list with extra synthetic rows around the real results. In
 * order, these rows are an optional "earlier" button, a progress row if it is placed first, an
 * alternative header rendered in a WebView, the results, a progress row if it is placed last, and
 * an optional "later" button. getCount adds the visible synthetic rows, getItem maps a list
 * position back to an index in the backing array, and the two getItemViewType overloads classify
 * each row. getView builds or recycles the matching view. Each result row is styled from its
 * autopromotion parameters and its neighbours. The header's HTML is assembled from a script read
 * once from a raw resource plus the content supplied by setAlternativeHeaderResult.
 */
package com.sylelix.epodroznik.android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.autopromotion.AlternativeHeaderResultContent;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BorderLineParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BorderParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.Door2DoorBillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.ResultAutopromotionParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.ResultColorParams;
import com.sylelix.epodroznik.android.ui.OnTouchClickListener;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.AlternativeResultHeaderView;
import com.sylelix.epodroznik.android.ui.components.EmbededInProgress;
import com.sylelix.epodroznik.android.ui.components.items.MainConnectionSearchResultItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class SimpleConnectionAdapter extends ArrayAdapter<SingleSearchingResult> {
	/**
	 * Base URL passed to loadDataWithBaseURL, so relative references inside the header content
	 * resolve against it.
	 */
	private static final String BASE_URL_FOR_ALTERNATIVE_RESULT_CONTENT="http://www.app-host.example/";
	
	/**
	 * View type ids; they must stay within 0..getViewTypeCount()-1, which is why getViewTypeCount
	 * returns 5.
	 */
	private static final int ITEM_TYPE_ITEM = 0;
	private static final int ITEM_TYPE_INPROGRESS = 1;
	private static final int ITEM_TYPE_STATIC_FIRST = 2;
	private static final int ITEM_TYPE_STATIC_LAST = 3;
	private static final int ITEM_TYPE_ALTERNATIVE_HEADER = 4;
	
	/**
	 * Volatile because the header content is also read from the JavaScript bridge and touch
	 * callbacks, not only from adapter binding.
	 */
	private volatile boolean isAlternativeHeaderVisible = false;
	private volatile AlternativeHeaderResultContent alternativeHeaderResult;

	private StickGraphicsProvider drawableMapper;
	private IResultListListener resultListListener;
	private boolean isShowingPendingComponent;
	private boolean isPendingComponentFirst;
	private boolean firstViewIsVisible;
	private boolean lastViewIsVisible;
	
	/**
	 * Script text from the raw resource, loaded once in the constructor and placed in the head of
	 * every header page.
	 */
	private final String alternativePermanentContent;

	/**
	 * The view tag is the SingleSearchingResult set in getView, so the clicked row maps straight
	 * back to its result.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SingleSearchingResult item = (SingleSearchingResult) v.getTag();
			resultListListener.onResultItemClicked(item);
		}
	};
	private View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SingleSearchingResult item = (SingleSearchingResult) v.getTag();
			resultListListener.onResultBuyButtonClicked(item);
		}
	};
	
	/**
	 * Only a view whose id is the earlier button triggers an earlier search; every other view
	 * carrying this listener triggers a later search.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.component_search_list_ealier_button){
				resultListListener.onSearchEalierClicked();
			}
			else{
				resultListListener.onSearchLaterClicked();
			}
		}
	};
	
	public SimpleConnectionAdapter(Context context,IResultListListener listener,StickGraphicsProvider provider) {
		super(context,0);
        this.drawableMapper = provider;
        this.resultListListener = listener;
        
        // The raw resource is read line by line and a newline is re-added after each line, so the
        // script keeps its line structure.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getApplicationContext().getResources().openRawResource(R.raw.base_alternative_result)));
        String line;
        StringBuilder builder = new StringBuilder("");
        try{
        	while((line = reader.readLine()) != null) {
        		builder.append(line);
        		builder.append("\n");
        	}
        }catch (IOException e) {
		}finally{
			try{
				reader.close();
			}catch (IOException e) {
			}
		}
        
        alternativePermanentContent = builder.toString();
	}
	
	@Override
	public int getCount() {
		// Each visible synthetic row adds one to the backing count. For example, 5 results with
		// both buttons, the progress row and the header visible give 9.
		return super.getCount() + (isShowingPendingComponent ? 1 : 0) + (firstViewIsVisible ? 1 : 0) + (lastViewIsVisible ? 1 : 0) + (isAlternativeHeaderVisible ? 1 : 0);
	}
	
	public void addResult(ConnectionSearchingParams params,List<SingleSearchingResult> result){
		if(result != null){
			// Non-arrival results are appended at the end of the list.
			if(!params.isRadioArrival()){
				for(SingleSearchingResult item : result){
					add(item);
				}
			}else{
				// Arrival results go in front, inserted from last to first at index 0, so they
				// keep their order. For example, [A,B,C] is inserted as C, then B, then A, which
				// gives A,B,C before the existing items.
				for(int i=result.size() - 1;i >= 0;i--){
					insert(result.get(i),0);
				}
			}
		}
	}
	
	public void setResults(List<SingleSearchingResult> result){
		// A null list leaves the current results untouched; any other list, including an empty
		// one, replaces them.
		if(result != null){
			clear();
			for(SingleSearchingResult item : result){
				add(item);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns null for every synthetic row, so the view type is decided from the
		// position.
		Object item = getItem(position);
		int itemType = getItemViewType(item,position);
		
		View result;
		switch (itemType) {
		case ITEM_TYPE_ITEM:
			MainConnectionSearchResultItem itemView;
			if(convertView != null && convertView instanceof MainConnectionSearchResultItem){
				itemView = (MainConnectionSearchResultItem) convertView;
			}else{
				itemView = new MainConnectionSearchResultItem(getContext(),drawableMapper);
			}
			
			itemView.fill((SingleSearchingResult) item);
			itemView.setTag(item);
			itemView.setOnClickListener(itemClickListener);
			itemView.setOnBuyListener(buyClickListener);
			
			configureAutopromotion(position, itemView, (SingleSearchingResult) item);		
			// Parity uses the list position, which includes synthetic rows. With the earlier
			// button shown, the first result sits at position 1 and counts as even.
			itemView.setEven(position % 2 == 1);
			
			result = itemView;
			break;
		case ITEM_TYPE_INPROGRESS:
			// A recycled progress view keeps the text set when it was created, so the text is only
			// set on new instances.
			if(convertView != null && convertView instanceof EmbededInProgress){
				result = (EmbededInProgress)convertView;
			} else {
				EmbededInProgress inProgress = new EmbededInProgress(getContext());
				inProgress.setText(getContext().getString(R.string.ep_str_connection_searching_inprogress));
				result = inProgress;
			}
			break;
		case ITEM_TYPE_STATIC_FIRST:{
			// Reuse depends on the inflated layout's root carrying the container id. A view from
			// any other row type has a different id and causes a fresh inflation.
			if (convertView == null || convertView.getId() != R.id.component_search_list_ealier_button_container) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_button_connection_search_ealier, null);
				convertView.findViewById(R.id.component_search_list_ealier_button).setOnClickListener(btnListener);
				convertView.setOnClickListener(btnListener);
			}
			
			result = convertView;
			break;
		}
		case ITEM_TYPE_STATIC_LAST:{
			if (convertView == null || convertView.getId() != R.id.component_search_list_later_button_container) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_button_connection_search_later, null);
				convertView.findViewById(R.id.component_search_list_later_button).setOnClickListener(btnListener);
				convertView.setOnClickListener(btnListener);
			}
			
			result = convertView;
			break;
		}
		case ITEM_TYPE_ALTERNATIVE_HEADER:{
			// Reuse needs the very same content object (an identity comparison on the tag), so a
			// recycled header never shows stale content after setAlternativeHeaderResult.
			if (convertView instanceof AlternativeResultHeaderView && convertView.getTag() == alternativeHeaderResult) {
				result = (AlternativeResultHeaderView) convertView;
			}else{
				result = createAlternativeHeaderView();
			}
			break;
		}
		default:
			throw new IllegalStateException("Unrecognized item type");
			
		}
		return result;
	}
	
	/**
	 * Methods exposed to page scripts as "appActions". They run on the WebView's bridge thread, so
	 * starting activities is posted to the UI thread.
	 */
	private class AlternativeResultHeaderActions{
		private static final String MARKET_APP_PREFIX = "market://details?id=";
		private static final String PLAY_WEB_SITE_PREFIX = "https://play.google.com/store/apps/details?id=";
		
		@JavascriptInterface
		public boolean isPackagePresent(String packageName,int minimumVerCode){	
			boolean result = false;
			Context context = getContext();
			if(context != null){
				PackageManager packageManager = context.getPackageManager();
				if(packageManager != null){
					try{
						PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
						if(packageInfo != null && packageInfo.versionCode >= minimumVerCode){
							result = true;
						}
					}catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
			return result;
		}
		
		@JavascriptInterface
		public void fireActivity(final String action,final String uri){
			Context context = getContext();
			// Nothing happens unless the adapter's context is an Activity, because runOnUiThread
			// is needed.
			if(context != null && context instanceof Activity){
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context context  = getContext();
						Intent intent = new Intent(action,Uri.parse(uri));
						try{
							// If no activity handles the intent, the call is silently ignored.
							context.startActivity(intent);
						}catch (ActivityNotFoundException e) {}
					}
				});
			}
		}
		@JavascriptInterface
		public void openWebPage(final String pageUri){
			Context context = getContext();
			if(context != null && context instanceof Activity){
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context context  = getContext();
						Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(pageUri));
						try{
							context.startActivity(intent);
						}catch (ActivityNotFoundException e) {}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void launchMarketPage(final String packageName){
			Context context = getContext();
			if(context != null && context instanceof Activity){
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context context  = getContext();
						// Tries the store app's market: URI first. If nothing handles it, the
						// catch block retries with the Play web page for the same package.
						Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(MARKET_APP_PREFIX + packageName));
						try{
							context.startActivity(intent);
						}catch (ActivityNotFoundException e) {
							Intent pkagePlayIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse(PLAY_WEB_SITE_PREFIX + packageName));
							try{
								context.startActivity(pkagePlayIntent);
							}catch (ActivityNotFoundException activityNotFoundException) {}
						}
					}
				});
			}
		}
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private AlternativeResultHeaderView createAlternativeHeaderView(){
		AlternativeResultHeaderView alternativeResultHeaderView = new AlternativeResultHeaderView(getContext());
		alternativeResultHeaderView.setWebChromeClient(new WebChromeClient());
		alternativeResultHeaderView.setOnTouchListener(new OnTouchClickListener(getContext().getResources(),false) {
			@Override
			public void onClick(View view) {
				if(resultListListener != null){
					resultListListener.onAlternativeResultClicked(alternativeHeaderResult);
				}
			}
		});
		
		WebSettings settings = alternativeResultHeaderView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		alternativeResultHeaderView.addJavascriptInterface(new AlternativeResultHeaderActions(), "appActions");
				
		// With no content set, the view is returned without loading anything.
		if(alternativeHeaderResult != null){
			alternativeResultHeaderView.loadDataWithBaseURL(BASE_URL_FOR_ALTERNATIVE_RESULT_CONTENT,
											  			    prepareAlternativeResultContent(alternativeHeaderResult.getContentSource()),
											  			    alternativeHeaderResult.getMimeType(),
											  			    alternativeHeaderResult.getEncoding(),
											  			    null);
		}
		
		// The tag records which content this view shows; getView compares it to decide reuse.
		alternativeResultHeaderView.setTag(alternativeHeaderResult);
		// Clears any content description, leaving the WebView without an accessibility label.
		alternativeResultHeaderView.setContentDescription(null);
		
		return alternativeResultHeaderView;
	}
	
	private String prepareAlternativeResultContent(String initialResutlContent){
		// Returns null when no header content is set; otherwise it returns a full document of
		// doctype, head and body.
		if(alternativeHeaderResult != null){
			return new StringBuilder().append("<!DOCTYPE html>").
				   					   append("<html>\n").
				   					   append(prepareHeadTag()).
				   					   append(prepareBodyTag(initialResutlContent)).
				   					   append("</html>").toString();
		}
		return null;
	}
	
	private String prepareHeadTag(){
		return new StringBuilder("<head>\n").
							  append(prepareMetaTag()).
							  append(prepareHeadScriptTag()).
							  append(prepareHeadStyleTag()).
							  append("\n</head>\n").toString();
	}
	
	private String prepareHeadStyleTag(){
		// Removes the body's default margin and padding so the content fills the header edge to
		// edge.
		final String STYLE_SKELETON = "<style>body {margin: 0;padding:0;}</style>";
		return STYLE_SKELETON;
	}
	
	private String prepareBodyTag(String initialResutlContent){
		// Any click in the page calls onClickHandler(). The head script from the raw resource is
		// the only script this method adds, so the function must come from it or from the content.
		// Null content yields an empty body.
		return new StringBuilder("<body onclick=\"onClickHandler()\">\n").
									append(initialResutlContent == null ? "" : initialResutlContent).
									append("\n</body>\n").toString();
	}
	
	private String prepareHeadScriptTag(){
		return new StringBuilder("<script type=\"text/javascript\">\n").
									append(alternativePermanentContent).
									append("</script>\n").toString();
	}
	
	private String prepareMetaTag(){
		// Viewport meta so the page lays out at device width with no initial zoom.
		return "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />";
	}
	
	/**
	 * Every aspect is set on both the promoted and the plain path, because recycled row views
	 * would otherwise keep another result's styling. Padding is adjusted last, after all borders
	 * are known.
	 */
	private void configureAutopromotion(int pos,MainConnectionSearchResultItem item,SingleSearchingResult resutl){				
		ResultAutopromotionParams resultAutopromotionParams = resutl.getResultAutopromotionParams();
		
		configureTopBorderWithBillboard(pos, item, resultAutopromotionParams);
		configureBottomBorder(pos, item, resultAutopromotionParams);
		configureTextAndBackroundColors(pos, item, resultAutopromotionParams, resutl.isPromotionalPriceAvailable());
		configureLeftAndRightBorder(pos, item, resultAutopromotionParams);
		configurePromotionalGraphics(pos, item, resultAutopromotionParams);
		
		item.adjustItemPadding();
	}
	
	private void configurePromotionalGraphics(int pos,MainConnectionSearchResultItem item,ResultAutopromotionParams params){
		// The bitmap is decoded from the byte array on every bind; without graphics the icon is
		// hidden explicitly.
		if(params != null && params.getPromotionalGraphics() != null){
			item.showAutopromotionIcon(BitmapFactory.decodeByteArray(params.getPromotionalGraphics(), 0, params.getPromotionalGraphics().length));
		}else{
			item.hideAutopromotionIcon();
		}
	}

	
	private void configureLeftAndRightBorder(int pos, MainConnectionSearchResultItem item,ResultAutopromotionParams params) {
		// A BorderLineParams that is present must carry a non-null dashed flag, because it is
		// unboxed here. Missing params give null colour and width and a solid line.
		if (params != null) {
			BorderParams borderParams = params.getBorderParams();
			BorderLineParams leftBorderLineParams = borderParams != null ? borderParams.getLeftBorderParams(): null;
			BorderLineParams rightBorderLineParams = borderParams != null ? borderParams.getRightBorderParams() : null;
			item.fillLeftBorderLine(leftBorderLineParams != null ? leftBorderLineParams.getColorARGB() : null,
									leftBorderLineParams != null ? leftBorderLineParams.getWidthInDp() : null,
								    leftBorderLineParams != null ? leftBorderLineParams.getIsDashed().booleanValue() : false);
			item.fillRightBorderLine(rightBorderLineParams != null ? rightBorderLineParams.getColorARGB() : null,
									 rightBorderLineParams != null ? rightBorderLineParams.getWidthInDp() : null,
								     rightBorderLineParams != null ? rightBorderLineParams.getIsDashed().booleanValue() : false);
		}else{
			item.fillLeftBorderLine(null,null,false);
			item.fillRightBorderLine(null,null,false);
		}
	}

	private void configureTextAndBackroundColors(int pos,MainConnectionSearchResultItem item,ResultAutopromotionParams params,boolean isPromotionalPriceAvailable){
		int relatioTextColor;
		int otherTextColor;
		Integer resultBackgroundColor = null;
		
		// Each colour missing from the colour params falls back to its resource default on its
		// own.
		if(params != null && params.getColorParams() != null){
			ResultColorParams colorParams = params.getColorParams();
			relatioTextColor = colorParams.getRelationTextColor() != null ? colorParams.getRelationTextColor().intValue() : getContext().getResources().getColor(R.color.ep_text_ellipsed);
			otherTextColor = colorParams.getOtherTextColor() != null ? colorParams.getOtherTextColor().intValue() :getContext().getResources().getColor(R.color.ep_def_font_color);
			resultBackgroundColor = colorParams.getBackgroundColor() != null ? colorParams.getBackgroundColor() : null;
		}else{
			relatioTextColor = getContext().getResources().getColor(R.color.ep_text_ellipsed);
			otherTextColor = getContext().getResources().getColor(R.color.ep_def_font_color);
		}
		
		item.setRelationTextColor(relatioTextColor);
		item.setOtherTextsColor(otherTextColor,isPromotionalPriceAvailable);
		// Without a background colour, the default row drawable is restored.
		if(resultBackgroundColor == null){
			item.setResultBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.item_main_search_result_bg));
		}else{
			item.setResultBackgroundColor(resultBackgroundColor);
		}
	}
	
	private void configureBottomBorder(int pos,MainConnectionSearchResultItem item,ResultAutopromotionParams params) {
		boolean isBottomPromoted = params != null && params.isBottomPromoted();
		// A bottom divider appears only on the last result before a synthetic row or the list end.
		// For example, with the later button shown, a result at getCount()-2 gets one because
		// pos+1 is the button.
		boolean allowButtomBorder = isStaticViewPos(pos + 1) || isPendingPos(pos + 1) || pos == getCount() - 1;
		
		if(allowButtomBorder){
			// A bottom-promoted result takes its own bottom border style; otherwise the divider
			// uses the item's default style.
			if(isBottomPromoted){
				BorderParams borderParams = params.getBorderParams();
				BorderLineParams borderLineParams = borderParams != null ? borderParams.getBottomBorderParams() : null;
				item.fillBottomDivider(true,
									   borderLineParams != null ? borderLineParams.getColorARGB() : null,
									   borderLineParams != null ? borderLineParams.getWidthInDp() : null,
									   borderLineParams != null ? borderLineParams.getIsDashed() : null);
			}else{
				item.fillBottomDivider(true, null, null, null);
			}
		}else{
			item.fillBottomDivider(false, null, null, null);
		}
	}
	
	private void configureTopBorderWithBillboard(int pos,MainConnectionSearchResultItem item,ResultAutopromotionParams params) {
		boolean isTopPromoted = params != null && params.isTopPromoted();
		
		// getItem returns null for synthetic rows, so only a real result just above this one can
		// pass on a promoted border.
		SingleSearchingResult prevResult = pos > 0 ? getItem(pos - 1) : null;
		boolean isPrevResultBottomPromoted = prevResult != null &&  prevResult.getResultAutopromotionParams() != null && prevResult.getResultAutopromotionParams().isBottomPromoted();
		// A top-promoted result gets its own top border plus billboard and door-to-door banners.
		if(isTopPromoted){
			BillboardParams billboardParams = params.getBillboardParams();
			Door2DoorBillboardParams d2DParams = params.getD2DBillboardParams();
			BorderParams borderParams = params.getBorderParams();
			BorderLineParams topBorderLineParams = borderParams != null ? borderParams.getTopBorderParams(): null;
			item.fillTopDividerWithBanner(true,
										  topBorderLineParams != null ? topBorderLineParams.getColorARGB() : null,
										  topBorderLineParams != null ? topBorderLineParams.getWidthInDp() : null,
									      topBorderLineParams != null ? topBorderLineParams.getIsDashed() : null,
									      billboardParams,
									      d2DParams,
									      billboardParams != null ? billboardParams.isRegularCustomer() : false);
		}else{
			// Otherwise, if the previous result is bottom-promoted, its bottom border style is
			// reused as this row's top divider, so both sides of the boundary match.
			if(isPrevResultBottomPromoted){
				BorderParams borderParams = prevResult.getResultAutopromotionParams().getBorderParams();
				BorderLineParams borderLineParams = borderParams != null ? borderParams.getBottomBorderParams() : null;
				item.fillTopDividerWithBanner(true,
										   borderLineParams != null ? borderLineParams.getColorARGB() : null,
										   borderLineParams != null ? borderLineParams.getWidthInDp() : null,
										   borderLineParams != null ? borderLineParams.getIsDashed() : null,
										   null,
										   null,
										   false);
			}else{
				// The top divider is always shown; only its style and banners vary.
				item.fillTopDividerWithBanner(true, null, null, null, null, null,false);
			}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItemViewType(getItem(position),position);
	}
	
	/**
	 * The header follows the earlier button and a leading progress row. For example, with both
	 * shown the header is at 2; with neither it is at 0.
	 */
	private boolean isAlternativeHeaderResultPosition(int pos){
		boolean result = false;
		if(isAlternativeHeaderVisible){
			if(isShowingPendingComponent && isPendingComponentFirst){
				if(firstViewIsVisible && pos == 2 || !firstViewIsVisible && pos == 1){
					result = true;
				}
			}else if(firstViewIsVisible && pos == 1 || !firstViewIsVisible && pos == 0){
				result = true;
			}
		}
		return result;
	}
	
	private boolean isPendingPos(int pos){
		boolean result = false;
		if(isShowingPendingComponent){
			// A leading progress row sits right after the earlier button. A trailing one sits just
			// before the later button, or is the last row if that button is hidden.
			if(isPendingComponentFirst){
				if(firstViewIsVisible && pos == 1 || !firstViewIsVisible && pos == 0){
					result = true;
				}
			}else{
				if(lastViewIsVisible && pos == getCount() - 2 || 
				   !lastViewIsVisible && pos == getCount() - 1){
					result = true;
				}
			}
		}
		return result;
	}
	
	private boolean isStaticViewPos(int pos){
		boolean result = false;
		// The earlier button is always at 0 and the later button always at getCount()-1, each only
		// when visible.
		if(firstViewIsVisible && pos == 0 || lastViewIsVisible && pos == getCount() - 1){
			result = true;
		}
		return result;
	}
	
	public int getItemViewType(Object item,int position){
		// Only null items are checked against synthetic positions. Null at any other position
		// still falls through to ITEM_TYPE_ITEM.
		if(item == null){
			if(firstViewIsVisible && position == 0){
				return ITEM_TYPE_STATIC_FIRST;
			}else if(lastViewIsVisible && position == getCount() - 1){
				return ITEM_TYPE_STATIC_LAST;
			}else if(isPendingPos(position)){
				return ITEM_TYPE_INPROGRESS;
			}else if(isAlternativeHeaderResultPosition(position)){
				return ITEM_TYPE_ALTERNATIVE_HEADER;
			}
			return ITEM_TYPE_ITEM;
		}else{
			return ITEM_TYPE_ITEM;
		}
	}
	
	@Override
	public SingleSearchingResult getItem(int position) {
		SingleSearchingResult result = null;
		if(isStaticViewPos(position)){
			result = null;
		}else if(isPendingPos(position)){
			result = null;
		}else if(isAlternativeHeaderResultPosition(position)){
			result = null;
		} else{
			// Removes each leading synthetic row from the position. For example, with the button,
			// a leading progress row and the header shown, position 3 maps to index 0.
			if(firstViewIsVisible){
				position--;
			}
			if(isShowingPendingComponent && isPendingComponentFirst){
				position --;
			}
			if(isAlternativeHeaderVisible){
				position --;
			}
			result = super.getItem(position);
		}
		return result;
	}
	
	public void showInProgress(boolean firstPos){
		// The placement flag is stored before the row is shown, so position checks during the
		// following refresh see a consistent layout.
		isPendingComponentFirst = firstPos;
		isShowingPendingComponent = true;
		notifyDataSetChanged();
	}
	
	public void hideInProgress(){
		isShowingPendingComponent = false;
		notifyDataSetChanged();
	}
	
	public void setFirstViewVisible(boolean visible){
		firstViewIsVisible = visible;
		notifyDataSetChanged();
	}
	
	public void setLastViewVisible(boolean visible){
		lastViewIsVisible = visible;
		notifyDataSetChanged();
	}
	
	public void setAlternativeHeaderResult(AlternativeHeaderResultContent alternativeHeaderResult){
		this.alternativeHeaderResult = alternativeHeaderResult;
		// Setting null hides the header row; any other value shows it.
		isAlternativeHeaderVisible = (alternativeHeaderResult != null);
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		return 5;
	}
}
