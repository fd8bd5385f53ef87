/*
 * Base activity that wraps every subclass screen in a shared frame and, depending on three
 * constructor flags, adds a header, a consent banner, a web-service executor and a login
 * requirement. onCreate checks login and upgrade state, inflates the frame with the platform
 * setContentView, and then builds the optional parts in updateConfiguration. The overridden
 * setContentView methods put subclass layouts into an inner container, so subclasses call them
 * after super.onCreate. While the activity is resumed, a local broadcast receiver listens for
 * money-box recharges. Each recharge opens a dialog that picks one of three follow-up actions from
 * the data store's unpaid reservations and account balance.
 */
package com.sylelix.epodroznik.android.ui.activityBases;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.DisposableTicketsManagerActivity;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.LocaleManager;
import com.sylelix.epodroznik.android.LoginRegisterActivity;
import com.sylelix.epodroznik.android.MoneyBoxRechargeActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.RegisterActivity;
import com.sylelix.epodroznik.android.TicketBuyPayActivity;
import com.sylelix.epodroznik.android.UserProfileManager;
import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.help.HelpDataProvider;
import com.sylelix.epodroznik.android.help.HelpView;
import com.sylelix.epodroznik.android.help.IHelpManager;
import com.sylelix.epodroznik.android.help.IHelpView;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.RODOMessage;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.header.MainActivityHeader;
import com.sylelix.epodroznik.android.ui.components.header.MainStateHeaderController;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.navigation.INavigationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainStateActivity extends Activity implements IHelpManager {

    /**
     * Action string matched by MoneyBoxReceiver; the recharge amount travels under
     * MONEYBOX_RECHARGE_AMOUNT as an int and is read with a default of 0.
     */
    public static final String MONEYBOX_ACTION = "inno.android.MONEYBOX_ACTION";
    public static final String MONEYBOX_RECHARGE_AMOUNT = "MONEYBOX_RECHARGE_AMOUNT";
    /**
     * These flags are final and set only in the constructor; updateConfiguration, the lifecycle
     * methods and the getters branch on them.
     */
    private final boolean isHeaderActivity;
    private final boolean isWebServiceActivity;
    /**
     * activityContent is the parent into which header, consent banner and global message are
     * inserted at index 0; content is the inner container the setContentView overrides fill.
     */
    protected ViewGroup activityContent;
    private ViewGroup content;
    private MainActivityHeader header;
    private IHelpView helpController;
    protected RODOMessage rodoMessageView;
    private PendingGUIHelper inProgressComponentsManager;
    private WebServiceExecutor executor;
    private String language;
    private FrameLayout screenContent;
    private final boolean isLoginRequired;
    /**
     * Both dialogs are created lazily on first use and then reused, so later calls overwrite their
     * content and listeners.
     */
    private TwoButtonDialog logOutQuestionDialog;
    private TwoButtonDialog rechargeInfoDialog;
    /**
     * Dialogs registered through manageDialog stay in this list until onDestroy, where
     * disposeDialogs dismisses each of them.
     */
    private final List<Dialog> managedDialogsList;
    /**
     * These codes are passed as the param of setContent and come back as the param of the button
     * listener, which uses them to choose the follow-up action.
     */
    private static final int MONEY_BOX_DIALOG_NO_UNPAYED_RESERVATIONS = 1;
    private static final int MONEY_BOX_DIALOG_BALANCE_TO_LOW = 2;
    private static final int MONEY_BOX_DIALOG_PAYABLE_RESERVATION = 3;
    private MoneyBoxReceiver receiver;
    /**
     * Holds a view id taken from INTENT_EXTRA_FOCUS_VIEW; onStart uses it once and then sets it to
     * -1.
     */
    private int viewToFocusOnStart;
    public static final String INTENT_EXTRA_FOCUS_VIEW = "INTENT_EXTRA_FOCUS_VIEW";
    private PermissionHelper permissionHelper;

    private TextView globalMessage;
    private TextView serverUrlMessage;

    /**
     * Defaults isLoginRequired to true.
     */
    public MainStateActivity(boolean headerActivity, boolean webServiceActivity) {
        this(headerActivity, webServiceActivity, true);
    }

    public MainStateActivity(boolean headerActivity, boolean webServiceActivity, boolean isLoginRequired) {
        super();
        this.isHeaderActivity = headerActivity;
        this.isWebServiceActivity = webServiceActivity;
        this.isLoginRequired = isLoginRequired;
        // The list is created here, not in onCreate, so manageDialog works on any instance.
        this.managedDialogsList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // resetAppliaction logs out and calls finish, but onCreate keeps running and still builds
        // the layout below.
        if (isLoginRequired && !EPApplication.isUserLoggedIn()) {
            resetAppliaction();
        }

        //fire upgrade check
        if (shouldCheckForCriticalUpgrade()) {
            // The upgrade check runs in the background; by default both hooks return
            // isLoginRequired.
            DI.INSTANCE.getVersioningHelper().fireUpgradeRequiredCheckInBackground(this, shouldCheckForVersionCriticalUpgrade());
        }

        //user account is required but user is not registered
        if (!isFinishing() && userAccountRequired() && !UserProfileManager.isRegisteredUser()) {
            Intent loginActivityIntent = new Intent(this, LoginRegisterActivity.class);
            loginActivityIntent.putExtra("INTENT_KEY", getIntent());
            startActivity(loginActivityIntent);
            finish();
        }

        // The super version is needed because this class's own setContentView inflates into
        // content, which does not exist until this frame is inflated.
        super.setContentView(R.layout.window_state_main);

        screenContent = (FrameLayout) findViewById(R.id.mainScreenLayout);

        content = (ViewGroup) findViewById(R.id.mainStateContnent);
        activityContent = (ViewGroup) findViewById(R.id.mainStateLayout);

        // Must run after the findViewById calls, because it inserts views into activityContent.
        updateConfiguration();

        helpController = new HelpView(this);

        // Stored so onResume can detect a language change made while this activity was in the
        // background.
        language = getResources().getConfiguration().locale.getLanguage();

        if (getIntent().hasExtra(INTENT_EXTRA_FOCUS_VIEW)) {
            viewToFocusOnStart = getIntent().getIntExtra(INTENT_EXTRA_FOCUS_VIEW, -1);
        }

        //Applying system bar insets as margins
        ViewCompat.setOnApplyWindowInsetsListener(screenContent, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = insets.bottom;
            mlp.rightMargin = insets.right;
            mlp.topMargin = insets.top;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected void onResume() {
        // A fresh receiver is created on each resume; onPause unregisters it and sets the field to
        // null.
        receiver = new MoneyBoxReceiver();
        // If the language captured in onCreate (for example "pl") differs from the current one
        // (for example "en"), the same intent is started again and this instance finishes, so the
        // screen is rebuilt with the new resources.
        if (!language.equals(getResources().getConfiguration().locale.getLanguage())) {
            // language has changed during the application session - restart activity
            Intent intent = getIntent();
            startActivity(intent);
            finish();
        }
        super.onResume();

        // header is null unless this is a header activity.
        if (header != null) {
            header.refreshMenuItemsVisibility();
        }

        // The consent may have been accepted on another screen since this one was created, so the
        // banner is removed here.
        if (rodoMessageView != null && EPSharedPreferences.isRODOAccepted()) {
            hideRODOMessage();
        }

        // Registering through LocalBroadcastManager means only broadcasts sent inside this process
        // with MONEYBOX_ACTION arrive, and only between onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(
                MONEYBOX_ACTION));

        EPApplication.setAppVisible(true);
    }

    protected void showRegisterActivity() {

        Intent loginActivityIntent = new Intent(this, RegisterActivity.class);
        // Starts registration with request code 1.
        startActivityForResult(loginActivityIntent, 1);
    }

    public void manageDialog(Dialog dialog) {
        managedDialogsList.add(dialog);
    }

    /**
     * Runs from onDestroy. Besides the managed dialogs it closes the progress helper's dialogs and
     * the header quick menu; header is non-null whenever isHeaderActivity is true.
     */
    private void disposeDialogs() {
        for (Dialog dialog : managedDialogsList) {
            dialog.dismiss();
        }

        if (inProgressComponentsManager != null) {
            inProgressComponentsManager.dismissDialogs();
        }

        if (isHeaderActivity()) {
            header.hideQuickActionMenu();
        }
    }


    @Override
    protected void onPause() {
        // Closes the quick action menu so it is not left open while the activity is paused.
        if (isHeaderActivity()) {
            header.hideQuickActionMenu();
        }

        // Unregistering here pairs with the registration in onResume; the null check guards
        // against calling it twice.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }

        super.onPause();

        EPApplication.setAppVisible(false);
    }

    @Override
    protected void onStop() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // executor exists only for web-service activities, so the flag must be checked before it
        // is used.
        if (isWebServiceActivity) {
            executor.killOnDestroy();
            executor.shutdown();
        }
        disposeDialogs();
        super.onDestroy();
    }

    /**
     * Order matters: the header goes in at index 0 first and the consent banner then also goes in
     * at index 0, so the banner sits above the header.
     */
    private void updateConfiguration() {
        if (isHeaderActivity) {
            header = new MainActivityHeader(this);
            header.setController(new MainStateHeaderController(this));
            activityContent.addView(header, 0);
        }

        if (!EPSharedPreferences.isRODOAccepted()) {
            showRODOMessage();
        }

        if (isWebServiceActivity) {
            executor = new WebServiceExecutor();
            // The progress helper gets this activity as its listener only when a subclass
            // implements IWebServiceListener; otherwise it gets null.
            inProgressComponentsManager = new PendingGUIHelper(this, this instanceof IWebServiceListener ? (IWebServiceListener) this : null);
        }
    }

    protected void showRODOMessage() {
        rodoMessageView = new RODOMessage(this);
        // Accepting stores the flag, so later screens skip the banner, and removes the banner from
        // this screen at once.
        rodoMessageView.setListener(() -> {
            EPSharedPreferences.setRODOAccepted(true);
            hideRODOMessage();
        });

        activityContent.addView(rodoMessageView, 0);
    }

    protected void hideRODOMessage() {
        activityContent.removeView(rodoMessageView);
        rodoMessageView = null;
    }

    /**
     * Shows an error-styled message from a string resource at the top of activityContent;
     * LinkMovementMethod makes links in the text clickable.
     */
    private void showGlobalMessage(int message) {
        globalMessage = new TextView(this);
        ViewUtils.setTextExtendedAppearance(this, globalMessage, R.style.InfoError);
        int padding = getResources().getDimensionPixelSize(R.dimen.epodroznik_content_padding);
        globalMessage.setPadding(padding, padding, padding, padding);
        globalMessage.setMovementMethod(LinkMovementMethod.getInstance());
        globalMessage.setText(message);

        activityContent.addView(globalMessage, 0);
    }

    /**
     * Adds a one-line, end-ellipsized label with the REST service URL to screenContent, over the
     * normal layout.
     */
    private void showServerURL() {
        serverUrlMessage = new TextView(this);
        ViewUtils.setTextExtendedAppearance(this, serverUrlMessage, R.style.InfoWarnNoRounds);
        int padding = getResources().getDimensionPixelSize(R.dimen.epodroznik_content_padding);
        serverUrlMessage.setPadding(padding, padding, padding, padding);
        serverUrlMessage.setLines(1);
        serverUrlMessage.setEllipsize(TextUtils.TruncateAt.END);
        fillServerUrlView();
        //        Positioned at the top right corner of the window
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // The label is 65% of the display width and is pushed right by the rest. For example, a
        // 1080 px display gives a width of 702 and a leftMargin of 378, which puts the label at
        // the top right.
        int messageMaxWidth = (int) (displayWidth * 0.65f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(messageMaxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = displayWidth - messageMaxWidth;
        layoutParams.topMargin = 0;

        // Tapping hides the label for 5000 ms, and then it shows again.
        serverUrlMessage.setOnClickListener(v -> {
            serverUrlMessage.setVisibility(View.GONE);
            serverUrlMessage.postDelayed(() -> serverUrlMessage.setVisibility(View.VISIBLE), 5000);
        });
        screenContent.addView(serverUrlMessage, layoutParams);
    }

    /**
     * Subclasses can override this to show different text; it needs serverUrlMessage to be created
     * already.
     */
    protected void fillServerUrlView() {
        serverUrlMessage.setText(DI.INSTANCE.getAppProperties().getRestServiceUrl());
    }

    /**
     * Safe to call when no message is shown; it only removes a message that exists.
     */
    protected void hideGlobalView() {
        if (globalMessage != null) {
            activityContent.removeView(globalMessage);
            globalMessage = null;
        }
    }

	@Override
	public void setContentView(int layoutResID) {
		// Only the inner container is cleared, so the header, the banners and the URL label stay
		// in place.
		content.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResID, content);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Runs once per focus request: the view is focused if this layout has it, and then the id
        // is set to -1.
        if (viewToFocusOnStart != -1) {
            View viewToFocus = findViewById(viewToFocusOnStart);
            if (viewToFocus != null){
                viewToFocus.requestFocus();
            }
            viewToFocusOnStart = -1;
        }
    }

    @Override
	public void setContentView(View view) {
		content.removeAllViews();
		if (view != null) {
		    // A non-null view fills the container; null just leaves it empty.
		    content.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

    public ViewGroup getContentRoot() {
        return content;
    }

    public PendingGUIHelper getInProgressComponentsManager() {
        // Throws IllegalStateException rather than returning null when the activity was built
        // without the web-service flag.
        if (this.isWebServiceActivity) {
            return inProgressComponentsManager;
        } else {
            throw new IllegalStateException("Activity is not WS activity");
        }
    }

    public WebServiceExecutor getWSTaskManager() {
        if (this.isWebServiceActivity) {
            return executor;
        } else {
            throw new IllegalStateException("Activity is not WS activity");
        }
    }

    public boolean isHeaderActivity() {
        return this.isHeaderActivity;
    }

    public boolean isWebServiceActivity() {
        return this.isWebServiceActivity;
    }

	@Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        content.removeAllViews();
		if (view != null) {
    	    if (params != null) {
    	        content.addView(view, params);
    	    } else  {
    	        content.addView(view);
    	    }
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // In header activities the hardware menu key toggles the quick action menu and consumes
	    // the event; other keys, and all keys in other activities, go to the default handling.
	    if (isHeaderActivity()) {
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	            if (header.isQuickActionShowing()) {
	                header.hideQuickActionMenu();
	            } else {
	                header.showQuickActionMenu();
	            }
	            return true;
	        }
	    }
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Built once and reused. Result 1 (OK) logs out through resetAppliaction; any other result
     * only hides the dialog, so it can be shown again.
     */
    private TwoButtonDialog getLogoutQuestionDialog() {
        if (logOutQuestionDialog == null) {
            TextView content = new TextView(this);
            content.setText(R.string.ep_str_logout_question);
            ViewUtils.setTextExtendedAppearance(this, content, R.style.DialogTextView);

            logOutQuestionDialog = DialogUtils.createTwoButtonDialog(this, null, null);
            OnDialogResultListener listener = (dialog, result, param) -> {
                // 1 - confirmation button
                if (result == 1) {
                    resetAppliaction();
                } else {
                    logOutQuestionDialog.hide();
                }
            };

            logOutQuestionDialog.setButtonsLabels(R.string.ep_str_button_ok, R.string.ep_str_button_cancel);
            logOutQuestionDialog.setOnButtonClickListener(listener);
            logOutQuestionDialog.setContent(content, 0);
            logOutQuestionDialog.setTitle(R.string.ep_quick_box_option_logoff);
        }
        return logOutQuestionDialog;
    }

    /**
     * Logs out, stops the navigation manager if there is one, and finishes this activity.
     */
    private void resetAppliaction() {
        EPApplication.logout(true, true);

        INavigationManager navManager = DI.INSTANCE.getNavigationManager();
        if (navManager != null) {
            navManager.stop();
        }

        finish();
    }

    public void showLogoutDialog() {
        getLogoutQuestionDialog().show();
    }

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	public void showHelpLayer() {
		helpController.show(getWindow());
	}

	@Override
	public void showHelp(Window window) {
	    helpController.show(window);
	}

    /**
     * Shows the help layer for the given views in this activity's window.
     */
    public void showHelp(View...views) {
        helpController.show(getWindow(), views);
    }
    /**
     * Help counts as available when HelpDataProvider returns at least one entry for the window.
     */
    @Override
	public boolean isHelpAvaible(Window window) {
		return HelpDataProvider.getHelpData(window).size() > 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item, id 1, labelled with the help layer string.
		menu.add(0, 1, 0, R.string.ep_str_main_state_activity_menu_option_help_layer);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item opens the help layer, but only in activities without a header; header
		// activities return false.
		if (!isHeaderActivity) {
			showHelpLayer();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
        // The header can consume Back first. For web-service activities, the result of
        // killOnDestroy then decides whether the activity actually closes.
        if (header != null && header.onBackPressesed()) {
            return;
        }

        boolean isShouldClose = true;
        if (isWebServiceActivity) {
            isShouldClose = getWSTaskManager().killOnDestroy();
        }

        if(isShouldClose){
            super.onBackPressed();
        }
    }

    /**
     * Hook that also decides whether onCreate starts the upgrade check; by default it follows
     * isLoginRequired.
     */
    protected boolean shouldCheckForCriticalUpgrade() {
        return isLoginRequired;
    }

    protected boolean shouldCheckForVersionCriticalUpgrade() {
        return shouldCheckForCriticalUpgrade();
    }

    public MainActivityHeader getHeader() {
        return header;
    }

    /**
     * Both buttons are set to MATCH_PARENT height, but only when they already have layout params.
     */
    private TwoButtonDialog getRechargeInfoDialog() {
        if (rechargeInfoDialog == null) {
            rechargeInfoDialog = DialogUtils.createTwoButtonDialog(this, null, null);
            //Guards against buttons without layout params
            if (rechargeInfoDialog.getLeftButton().getLayoutParams() != null && rechargeInfoDialog.getRightButton().getLayoutParams() != null) {
                rechargeInfoDialog.getLeftButton().getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                rechargeInfoDialog.getRightButton().getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
        return rechargeInfoDialog;
    }

    /**
     * Scans the stored reservations, counts the unpaid ones and keeps the cheapest unpaid price.
     * The dialog text and buttons then follow from that count and the balance. For example, with a
     * balance of 1500 and unpaid prices of 2000 and 3500, the cheapest is 2000, so a recharge of
     * 500 is suggested under BALANCE_TO_LOW; with a balance of 2500 the PAYABLE_RESERVATION case
     * stays.
     */
    protected void showMoneyBoxNotyficationDialog(int rechargeAmount) {

        // Starting at Integer.MAX_VALUE means the first unpaid reservation always becomes the
        // cheapest; the reservation stays null only when none is unpaid.
        int theShortestReservationPrice = Integer.MAX_VALUE;
        TicketDetailedReservation theShortestReservation = null;
        Integer suggestedRechargeAmount = null;
        int unpayedReservationsCount = 0;

        Collection<TicketDetailedReservation> allReservations = EPApplication.getDataStore().getReservationsMap().values();
        for (TicketDetailedReservation ticketDetailedReservation : allReservations) {
            if (TicketReservation.EReservationType.UNPAYED.equals(TicketUtils.getReservationType(ticketDetailedReservation))) {
                unpayedReservationsCount += 1;
                int price = TicketUtils.getReservationPrice(ticketDetailedReservation);
                if (price < theShortestReservationPrice) {
                    theShortestReservationPrice = price;
                    theShortestReservation = ticketDetailedReservation;
                }
            }
        }

        MAccount moneyBoxAccount = EPApplication.getDataStore().getMoneyBoxAccount();

        int rechargeTypeForDialog = MONEY_BOX_DIALOG_PAYABLE_RESERVATION;
        String dialogConfirmationButtonLabel = getString(R.string.ep_str_button_pay_for_ticket);
        String dialogCancellationButtonLabel = getString(R.string.ep_str_button_cancel);

        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.ep_str_moneybox_recharged_info_no_pending_reservations,
                PriceUtils.formatPrizeWithoutCurrency(rechargeAmount)));
        // When the balance is not equal to the amount just added, the account already held money,
        // so the current balance is added to the text.
        if (moneyBoxAccount.getBalance() != rechargeAmount) {
            builder.append(" ").append(getString(R.string.ep_str_moneybox_recharged_balance_vs_recharge_mismatch, PriceUtils.formatPrizeWithoutCurrency(moneyBoxAccount.getBalance())));
        }

        // With no unpaid reservations only a close button is shown, because the cancel label is
        // null.
        if (unpayedReservationsCount == 0) {
            dialogConfirmationButtonLabel = getString(R.string.ep_str_button_close);
            dialogCancellationButtonLabel = null;
            rechargeTypeForDialog = MONEY_BOX_DIALOG_NO_UNPAYED_RESERVATIONS;
        } else if (moneyBoxAccount.getBalance() < theShortestReservationPrice) {
            suggestedRechargeAmount = theShortestReservationPrice - moneyBoxAccount.getBalance();
            builder.append(" ").append(getString(R.string.ep_str_moneybox_recharged_info_pending_reservations_to_low_balance, PriceUtils.formatPrizeWithoutCurrency(rechargeAmount), PriceUtils.formatPrizeWithoutCurrency(suggestedRechargeAmount)));
            dialogConfirmationButtonLabel = getString(R.string.ep_str_button_recharge_moneybox);
            dialogCancellationButtonLabel = getString(R.string.ep_str_button_cancel);
            rechargeTypeForDialog = MONEY_BOX_DIALOG_BALANCE_TO_LOW;
        } else {
            builder.append(" ").append(getString(R.string.ep_str_moneybox_recharged_info_pending_reservations_enough_balance, PriceUtils.formatPrizeWithoutCurrency(rechargeAmount)));
        }


        // The reused dialog gets its title, content, labels and listener replaced on every call.
        final TwoButtonDialog rechargeInfoDialog = getRechargeInfoDialog();

        TextView content = new TextView(this);
        content.setText(Html.fromHtml(builder.toString()));
        content.setTextAppearance(this, R.style.TextView);
        rechargeInfoDialog.setTitle(R.string.ep_str_moneybox_recharged_dialog_title);
        rechargeInfoDialog.setContent(content, rechargeTypeForDialog);
        rechargeInfoDialog.setButtonsLabels(dialogConfirmationButtonLabel, dialogCancellationButtonLabel);
        // The computed values are copied into final locals so the anonymous listener can capture
        // them.
        final Integer finalSuggestedRechargeAmount = suggestedRechargeAmount;
        final int finalReservationCounter = unpayedReservationsCount;
        final TicketDetailedReservation finalTheShortestReservation = theShortestReservation;
        rechargeInfoDialog.setOnButtonClickListener(new OnDialogResultListener() {

            @Override
            public void onDialogResult(DialogBase dialog, int result, int param) {
                // The dialog is dismissed first, whichever button was pressed.
                rechargeInfoDialog.getDialogWindow().dismiss();
                switch (result) {
                    // confirmation button
                    case 1:
                        switch (param) {
                            case MONEY_BOX_DIALOG_NO_UNPAYED_RESERVATIONS:
                                dialog.getDialogWindow().dismiss();
                                onMoneyBoxDialogInfoClose();
                                break;
                            case MONEY_BOX_DIALOG_BALANCE_TO_LOW:
                                Intent rechargeIntent = new Intent(MainStateActivity.this, MoneyBoxRechargeActivity.class);
                                // The suggested amount is the gap between the cheapest unpaid
                                // price and the balance, sent as the default amount on the
                                // recharge screen.
                                if (finalSuggestedRechargeAmount != null) {
                                    rechargeIntent.putExtra("INTENT_KEY_DEFAULT_AMOUNT", finalSuggestedRechargeAmount);
                                }
                                startActivity(rechargeIntent);
                                break;
                            case MONEY_BOX_DIALOG_PAYABLE_RESERVATION:
                                // Several unpaid reservations open the reservation manager.
                                // Exactly one opens payment for that reservation by id; the
                                // reservation is non-null here because this case requires at least
                                // one unpaid reservation.
                                if (finalReservationCounter > 1) {
                                    Intent intent = new Intent(MainStateActivity.this, DisposableTicketsManagerActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent ticketIntent = new Intent(MainStateActivity.this, TicketBuyPayActivity.class);
                                    ticketIntent.putExtra("RESERVATION_ID_KEY", finalTheShortestReservation.getReservation().getId());
                                    startActivity(ticketIntent);
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    // cancellation button
                    case 2:
                        dialog.getDialogWindow().dismiss();
                        onMoneyBoxDialogInfoClose();
                        break;

                    default:
                        break;
                }
            }
        });
        rechargeInfoDialog.show();
    }

    /**
     * Called when the recharge dialog closes without a follow-up screen; subclasses override it to
     * react.
     */
    protected void onMoneyBoxDialogInfoClose() {
        // to override
    }

    /**
     * The account copy is passed to overrides; the default only shows the dialog for the recharge
     * amount.
     */
    protected void onMoneyBoxReceive(Context context, MAccount mAccount, int rechargeAmount) {
        showMoneyBoxNotyficationDialog(rechargeAmount);
    }

    private class MoneyBoxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the money-box action is handled. Overrides get a new MAccount built from the
            // stored account, and a missing amount extra becomes 0.
            if (MONEYBOX_ACTION.equals(intent.getAction())) {
                onMoneyBoxReceive(context, new MAccount(EPApplication.getDataStore().getMoneyBoxAccount()),
                        intent.getIntExtra(MONEYBOX_RECHARGE_AMOUNT, 0));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with one from LocaleManager, so the resources of this
        // activity use the locale it chooses.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Created on first request. Until then, permission results go to the default platform handling
     * instead of the helper.
     */
    public PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        return permissionHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Subclasses that return true send unregistered users to the login screen from onCreate.
     */
    public boolean userAccountRequired() {
        return false;
    }
}
