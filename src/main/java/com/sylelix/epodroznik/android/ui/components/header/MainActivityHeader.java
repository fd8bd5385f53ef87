/*
 * Builds the main screen header: it inflates the header layout, creates a quick-action popup menu
 * and a hotline popup, and routes menu clicks to an IMainStateHeaderController. All constructors
 * end in the three-argument one, which inflates the layout and builds the popups before it looks
 * up buttons and attaches listeners, because those lookups need the inflated views. One shared
 * listener handles every menu item and switches on the view id, so setController must be called
 * before the first menu click. The back handler closes whichever popup is open, checking the quick
 * action menu first.
 */
package com.sylelix.epodroznik.android.ui.components.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.UserProfileManager;
import com.sylelix.epodroznik.android.datamodel.HotLineInfo;
import com.sylelix.epodroznik.android.ui.components.HotLineInfoView;
import com.sylelix.epodroznik.android.ui.components.QuickAction;

public class MainActivityHeader extends RelativeLayout {

	/**
	 * Popup menu toggled by the quick action button; its items get their listeners in
	 * retrieveComponenets.
	 */
	private QuickAction quickAction;
	/**
	 * Popup with hotline details; it is hidden at creation when the app properties hold no hotline
	 * info.
	 */
	private QuickAction hotLineAction; 
	private IMainStateHeaderController controller;

	public MainActivityHeader(Context c) {
		this(c, null);
	}

	public MainActivityHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainActivityHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation must come first, because retrieveComponenets calls findViewById on the
		// inflated header and on quickAction.
		initializeLayoutBasics(context);
		retrieveComponenets();
	}

	private void initializeLayoutBasics(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_header, this);
		quickAction = new QuickAction(context, R.layout.component_header_main_menu);
		quickAction.setContentView(R.layout.dialog_quick_action_header);
		prepareHotLineInfoView(context);
	}

	private void prepareHotLineInfoView(Context context) {
		// A null result means no hotline is configured. The popup is still created in both
		// branches, so onBackPressesed can query it without a null check.
		HotLineInfo hotLineInfo = DI.INSTANCE.getAppProperties().getHotLineInfo();
		hotLineAction = new QuickAction(context, R.layout.component_header_infoline_menu);
		if(hotLineInfo == null) {
			hotLineAction.hide();
		}else {
			HotLineInfoView infoView = new HotLineInfoView(context);
			infoView.fill(hotLineInfo);
			hotLineAction.setContentView(infoView);
		}
	}

	private void retrieveComponenets() {
		// Toggles the menu, so a second tap on the button closes an open menu instead of reopening
		// it.
		findViewById(R.id.quickActionButton).setOnClickListener(v -> {
            if (quickAction.isShowing()) {
                quickAction.hide();
            } else {
                quickAction.showAtLocation(Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, MainActivityHeader.this);
            }
        });
		createHotlineButtonView();
		// One listener serves every menu item and the header help button, and picks the controller
		// call by view id.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.header_quick_action_my_account:
					controller.onGoToMyAccount();
					break;
				case R.id.header_quick_action_settings:
					controller.onGoToPreferences();
					break;
				case R.id.header_quick_action_moneybox:
					controller.onGoToMoneyBox();
					break;
				case R.id.header_quick_action_about:
					controller.onGoToAbout();
					break;
				case R.id.header_quick_action_connection_searching:
					controller.onGoToSearchConnection();
					break;
				case R.id.header_quick_action_time_tables:
					controller.onGoToSearchTimeTable();
					break;
				case R.id.header_quick_action_tickets:
					controller.onGoToTickets();
					break;
				// Logout and help return early, so the menu stays open after them; the navigation
				// cases break and reach hideQuickActionMenu.
				case R.id.header_quick_action_logout:
					controller.logOutUser();
					return;
				case R.id.header_quick_action_help:
				// The header's own help button shares the menu's help action.
				case R.id.helpButton:
					controller.showHelp();
					return;
				default:
					return;
				}
				hideQuickActionMenu();
			}
		};
		quickAction.findViewById(R.id.header_quick_action_my_account).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_settings).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_moneybox).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_logout).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_about).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_connection_searching).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_time_tables).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_tickets).setOnClickListener(listener);
		quickAction.findViewById(R.id.header_quick_action_help).setOnClickListener(listener);
		findViewById(R.id.helpButton).setOnClickListener(listener);
		refreshMenuItemsVisibility();
	}

	private void createHotlineButtonView() {
		View hotlineButtonView = findViewById(R.id.hotline_button);
		// The header layout may lack this button, and then there is nothing to hide.
		if(hotlineButtonView == null) {
			return;
		}
		hotlineButtonView.setVisibility(GONE);
	}
	
	private void onHotlineButtonClick(View v) {
		if(hotLineAction.isShowing()) {
			hotLineAction.hide();
		}else {
			hotLineAction.showAtLocation(Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, this);
		}
	}

	
	public void hideQuickActionMenu() {
		quickAction.hide();
	}

	public void showQuickActionMenu() {
		quickAction.showAtLocation(Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, this);
	}
	
	public boolean isQuickActionShowing() {
		return quickAction.isShowing();
	}

	public void setController(IMainStateHeaderController controller) {
		this.controller = controller;
	}
	
	/**
	 * Reads the login state on each call, so the logout item and its rule follow registration only
	 * when this is called again; money box and time tables are always made visible.
	 */
	public void refreshMenuItemsVisibility() {
		int logoutItenVisibility = UserProfileManager.isRegisteredUser() ? View.VISIBLE : View.GONE;
		quickAction.findViewById(R.id.header_quick_action_logout).setVisibility(logoutItenVisibility);
		quickAction.findViewById(R.id.header_quick_action_logout_rule).setVisibility(logoutItenVisibility);
		quickAction.findViewById(R.id.header_quick_action_moneybox).setVisibility(View.VISIBLE);
		quickAction.findViewById(R.id.header_quick_action_time_tables).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when the back press closed a popup. Only one popup closes per press, and the
	 * quick action menu is checked first.
	 */
	public boolean onBackPressesed() {
		if(quickAction.isShowing()) {
			quickAction.hide();
			return true;
		}
		else if(hotLineAction.isShowing()) {
			hotLineAction.hide();
			return true;
		}else {
			return false;
		}
	}
}
