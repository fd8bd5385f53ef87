/*
 * Runs a payment inside a WebView. onCreate builds the layout, configures the WebView with its
 * clients and the JavaScript bridge, reads the config and payment from the Intent, optionally
 * registers an SMS receiver and starts ConfigLoadTask. startPayment either loads a token URL or
 * POSTs a form built from the payment. Verification ends in verifyPayment, which sets the activity
 * result and either shows Continue or schedules AutoFinishRunnable. Buttons and menu items for
 * cancel and continue are kept in step by hand, and several callbacks share the lock object and
 * the dialog flags to hide the progress dialog while other dialogs are on screen.
 */
package pl.allelin.p24lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import pl.allelin.p24lib.P24PaymentResult.P24PaymentResultStatus;
import pl.allelin.p24lib.bank.BankConfigStore;
import pl.allelin.p24lib.bank.BankListActivity;
import pl.allelin.p24lib.bank.IBankConfig;
import pl.allelin.p24lib.bank.sms.SmsBroadcastReceiver;
import pl.allelin.p24lib.texts.Texts;
import pl.allelin.p24lib.util.AppLog;
import pl.allelin.p24lib.util.Utils;

/**
 * Aktywność realizująca płatność w WebView.
 */
public class TransferActivity extends Activity implements IBankConfig.BankConfigListener
{
	/**
	 * Tag passed to AppLog for every log line written by this class.
	 */
	static final String logTag = TransferActivity.class.getSimpleName();
		
	BankConfigStore configStore;
	CredentialManager credentialStore;
	WebView webView;
	VerificationTask verificationTask;
	Button continueButton;
	Button cancelButton;
	P24Config config;
	P24Payment payment;
	String currentUrl;
	IBankConfig bankConfig;
	/**
	 * Set by verifyPayment and cleared by startPayment; while true, onBackPressed skips the cancel
	 * logic and uses the default back behaviour.
	 */
	boolean paymentFinished;
	boolean credentialsDialogShowing;
	boolean smsDialogShowing;
	/**
	 * Written by suspendLoading and resumeLoading under lock.
	 */
	boolean loadingSuspended;
	boolean paymentStarted;
	/**
	 * Read under lock to decide whether the progress dialog should be hidden or shown again when
	 * other dialogs appear and disappear.
	 */
	boolean loadingActive;
	/**
	 * Null until onCreateOptionsMenu runs, which is why verifyPayment and clearPage check it
	 * before use.
	 */
	MenuItem cancelMenuItem;
	MenuItem continueMenuItem;
	
	SmsBroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;
	
	private ProgressDialog loadingDialog;
	
	/**
	 * Monitor guarding the progress dialog and the dialog flags; because Java monitors are
	 * reentrant, suspendLoading and the dialog callbacks can call hideLoadingDialog2 and
	 * showLoadingDialog2 while already holding it.
	 */
	Object lock = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    // The receiver is always created but only registered when SMS password reading stays
	    // enabled, and onDestroy unregisters it under the same condition.
	    smsReceiver = new SmsBroadcastReceiver();
	    
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
	    
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    
		continueButton = new Button(this);
		continueButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		continueButton.setText(Texts.continueLabel);
		
		cancelButton = new Button(this);
		cancelButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		cancelButton.setText(Texts.cancelLabel);
		
		// The buttons go into the layout only when there is no visible action bar; otherwise the
		// same actions are reached through the menu items that onCreateOptionsMenu shows as
		// actions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || getActionBar() == null || !getActionBar().isShowing())
		{
			mainLayout.addView(cancelButton);
			mainLayout.addView(continueButton);
		}
		
		webView = new WebView(this);
		final LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webView.setLayoutParams(layoutParams);
		
		mainLayout.addView(webView);
		
		setContentView(mainLayout);
	
		// Both buttons start hidden, and onCreateOptionsMenu copies this GONE state onto the
		// matching menu items.
		continueButton.setVisibility(View.GONE);
		// Listeners are kept in fields so onOptionsItemSelected and onBackPressed can trigger the
		// same actions with a null view.
		continueListener = new ContinueListener(this);
		continueButton.setOnClickListener(continueListener);
		
		cancelButton.setVisibility(View.GONE);
		cancelListener = new CancelListener(this);
		cancelButton.setOnClickListener(cancelListener);

		// Without a network the activity finishes before any Intent data is read, so config stays
		// null; onDestroy and onCreateOptionsMenu check config for null for this case.
		if (!isNetworkAvailable(getApplicationContext()))
		{
			showToast("Sprawdź połączenie z Internetem");
			finish();
		}
        else
        {
    		webView.getSettings().setJavaScriptEnabled(true);			// zezwolenie na JavaScript
    		webView.getSettings().setSavePassword(false);
    		webView.getSettings().setUseWideViewPort(false);
    		webView.setWebChromeClient(new ChromeClient(this));
    		// Page JavaScript reaches JavaScriptInterface.processHtml through the name given here.
    		webView.addJavascriptInterface(new JavaScriptInterface(this), "Android_Main");
    		webView.setWebViewClient(new ViewClient(this));
    		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    		webView.setOnTouchListener(new TouchListener(this));
    		
    		// przeczytaj dane z intentu
    		final Intent intent = this.getIntent();
    		// These extra keys must match the ones used by the code that starts this activity.
    		config = (P24Config) intent.getSerializableExtra("custom_p24_config");
    		payment = (P24Payment) intent.getSerializableExtra("custom_p24_payment");
    		
    		// sprawdź czy jest telefon - jeśli nie ma, to nie ma odbiorniki SMS-ów
    		final PackageManager packageManager = getPackageManager();
    		
    		final boolean hasTelephonyRadio = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    		
    		// SMS reading stays on only when the config asks for it and the device has telephony,
    		// and every later getReadSmsPasswords check sees this combined value.
    		config.setReadSmsPasswords(config.getReadSmsPasswords() && hasTelephonyRadio);
    		
    		if (config != null && config.getReadSmsPasswords())
    		{
    	        try
    	        {
    	            // A registration failure is only logged; the payment continues without SMS
    	            // reading.
    	            registerReceiver(smsReceiver, smsFilter);
    	            AppLog.log(logTag, "SmsBroadcastReceiver zarejestrowany");
    	        }
    	        catch (Exception e)
    	        {
    	            AppLog.error(logTag, "problem z zarejestrowanniem SmsBroadcastReceiver", e);
    	        }
    		}
    		
    		// The rest of the start-up runs asynchronously in ConfigLoadTask, which gets this
    		// activity both at construction and as its execute argument.
    		new ConfigLoadTask(this).execute(this);
        }
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		AppLog.log(logTag, "onResume()");
	}
	
	@Override
	protected void onDestroy()
	{
		// webView exists on both onCreate paths, including the no-network finish, since it is
		// created before the network check.
		webView.destroy();

        // Dismisses a showing progress dialog and clears its reference before the activity goes
        // away.
        hideLoadingDialog2();

		// Same condition as the registration in onCreate, so unregistering is only attempted when
		// registering was; a failure is just logged.
		if (config != null && config.getReadSmsPasswords())
		{
	        try
	        {
	            unregisterReceiver(smsReceiver);
	            AppLog.log(logTag, "SmsBroadcastReceiver wyrejestrowany");
	        }
	        catch (Exception e)
	        {
	            AppLog.log(logTag, "problem z wyrejestrowanniem SmsBroadcastReceiver");
	        }
		}
		
		// Only drops the reference; nothing here cancels a task that is still running.
		verificationTask = null;
		
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item = null;
		
		// The settings item (id 1) is added only when at least one of SMS reading, stored logins
		// or mobile styles is enabled.
		if (config != null && (config.getReadSmsPasswords() || config.getStoreLoginData() || config.isUseMobileStyles()))
			item = menu.add(Menu.NONE, 1, 2, Texts.settingsLabel);
		
		// Ids 2 and 3 are matched to cancel and continue in onOptionsItemSelected; the order
		// values put continue first, then cancel, then settings.
		cancelMenuItem = menu.add(Menu.NONE, 2, 1, Texts.cancelLabel);
		continueMenuItem = menu.add(Menu.NONE, 3, 0, Texts.continueLabel);
		
		// setShowAsAction needs Honeycomb, hence the version check and the NewApi suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (item != null)
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			
			cancelMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			continueMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		// Menu items mirror the buttons only at creation; afterwards verifyPayment and clearPage
		// update both by hand.
		if (cancelButton.getVisibility() == View.GONE)
			cancelMenuItem.setVisible(false);

		if (continueButton.getVisibility() == View.GONE)
			continueMenuItem.setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Settings opens BankListActivity with only those bank configs that have stored
		// credentials; the request code 777 is matched again in onActivityResult.
		if (item.getItemId() == 1)
		{
			final Intent intent = new Intent(this, BankListActivity.class);
			
			final ArrayList<IBankConfig> configs = new ArrayList<IBankConfig>();
			
			// With stored logins disabled the list stays empty and BankListActivity receives an
			// empty CONFIG_LIST.
			if (config.getStoreLoginData())
				configs.addAll(configStore.getConfigs());
			
			// tylko konfiguracje banków z zapisanymi danymi logowania
			final ArrayList<IBankConfig> storedConfigs = new ArrayList<IBankConfig>();
			
			for (IBankConfig bank: configs)
			{
				if (CredentialManager.findCredentials(credentialStore, bank) != null)
				{
					AppLog.log(logTag, "Znaleziono zapisany config " + bank.getName());
					
					storedConfigs.add(bank);
				}
			}
			
			intent.putExtra("CONFIG_LIST", storedConfigs);
			intent.putExtra("P24CONFIG", config);
			
			startActivityForResult(intent, 777);
		}
		else if (item.getItemId() == 2)
		{
			// The menu item and the on-screen button take the same path through the shared
			// listener, called with a null view.
			cancelListener.onClick(null);
		}
		else if (item.getItemId() == 3)
		{
			continueListener.onClick(null);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private View.OnClickListener continueListener;
	private View.OnClickListener cancelListener;

	final DialogInterface.OnClickListener alertClickListener = new AlertClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reacts only to the settings request, with RESULT_OK or 120, and only once bankConfig has
		// been set; if no credentials remain for the current bank, its credentials are overwritten
		// with empty strings, and 120 also reloads the bank page.
		if ((resultCode == RESULT_OK || resultCode == 120) && requestCode == 777 && bankConfig != null)
		{
			final CredentialsHolder holder = CredentialManager.findCredentials(credentialStore, bankConfig);
			
			if (holder == null)
			{
				bankConfig.writeCredentials("", "");
				
				AppLog.log(logTag, "Skasowałem config: " + bankConfig.getName() + "'");
			}
			
			if (resultCode == 120)
			{
				webView.reload();
				
				AppLog.log(logTag, "przeładowuję stronę banku");
			}
		}
	}

	/**
	 * Every required key must be non-null and equal in both maps, so a missing status on either
	 * side gives false; the optional key may be absent from both, but present in one only gives
	 * false, e.g. params postfix "a" with none in data.
	 */
	static boolean resultsMatch(Map params, Map data)
	{
	    final String[] keys = new String[] { "session_id", "order_id", "amount", "currency", "status" };
	    final String[] keysOptional = new String[] { "session_id_postfix" };
	    
	    for (String key: keys)
	    {
	        String paramsString = (String) params.get(key);
	        String dataString = (String) data.get(key);
	        
	        if (paramsString != null && dataString != null && paramsString.equals(dataString))
	        	continue;
	        
	        return false;
	    }
	    
	    for (String key: keysOptional)
	    {
	    	final String paramsString = (String) params.get(key);
	    	final String dataString = (String) data.get(key);
	    	
	        if (paramsString != null || dataString != null)
	        {
	        	if (paramsString == null || dataString == null)
	        		return false;
	        	
		        if (paramsString.equals(dataString))
		        	continue;
		        
		        return false;
	        }
	    }
	    
	    return true;
	}
	
	/**
	 * Amount, currency, order id, session id and status come from data, and only order_id_full
	 * comes from params; a missing or non-numeric amount or order_id makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	static P24PaymentResult parseResult(Map params, Map data)
	{
	    final P24PaymentResult result = new P24PaymentResult();
	    
	    result.setAmount(Integer.valueOf((String) data.get("amount")));
	    result.setCurrency((String) data.get("currency"));
	    result.setOrderId(Integer.valueOf((String) data.get("order_id")));
	    
	    if (params.get("order_id_full") != null)
	    	result.setOrderIdFull(Long.parseLong((String) params.get("order_id_full")));
	    
	    result.setSessionId((String) data.get("session_id"));

        final String status = (String) data.get("status");
        
        P24PaymentResult.P24PaymentResultStatus parsedStatus = P24PaymentResultStatus.UNKNOWN;
        
	    // "ok" in any case gives OK; a status starting with "err" has the text after its first
	    // three characters parsed as a code, so "err05" looks up code 5, while "err" or "errx"
	    // fail to parse and fall back to UNKNOWN, as does any other status.
	    if ("ok".equalsIgnoreCase(status))
        	parsedStatus = P24PaymentResultStatus.OK;
        else if (status != null && status.toLowerCase(Locale.ENGLISH).startsWith("err"))
        {
            try
            {
                parsedStatus = P24PaymentResultStatus.getStatusByCode(Integer.parseInt(status.substring(3)));
            }
            catch (Exception e)
            {
                parsedStatus = P24PaymentResultStatus.UNKNOWN;
            }
        }
        
        result.setStatus(parsedStatus);

        return result;
	}
	
	void verifyPayment(Map params, Map data)
	{
		// Marks the payment finished first, so the back button leaves the activity from here on.
		paymentFinished = true;
		
		AppLog.print("Verifying payment");
		
		final Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		
		final P24PaymentResult result = parseResult(params, data);
		intent.putExtra("custom_p24_payment_result", result);
		
		if (cancelMenuItem != null)
			cancelMenuItem.setVisible(false);
		
		cancelButton.setVisibility(View.GONE);
		
		// A timeout of zero leaves finishing to the user through Continue; any other value is
		// taken by postDelayed as milliseconds before AutoFinishRunnable runs, using a Handler on
		// the calling thread's Looper.
		if (config.getAutoFinishTimeout() == 0)
		{
			continueButton.setVisibility(View.VISIBLE);
			
			if (continueMenuItem != null)
				continueMenuItem.setVisible(true);
		}
		else
		{
			new Handler().postDelayed(new AutoFinishRunnable(this), config.getAutoFinishTimeout());
		}
		
		// wynik z serwera musi się zgadzać z danymi z adresu powrotu
		if (result.isOk() && !resultsMatch(params, data))
		{
			result.setStatus(P24PaymentResultStatus.UNKNOWN);
			
			showToast("Błąd podczas weryfikacji wyniku transakcji");
		}
		
		AppLog.print("Payment verification: " + result.getStatusMessage() + " (code " + result.getStatus().code + ")");
	}
	
	void startVerification(String value)
	{
		// Each call creates a new task and replaces the previous reference.
		verificationTask = new VerificationTask(this, config);
		verificationTask.execute(value);
	}
	
	void startPayment()
	{
		// Both flags are reset so a restarted payment begins from a clean state.
		paymentFinished = false;
		paymentStarted = false;
		
		AppLog.print("Starting payment");
		
		final String token = payment.getToken();
		
		// A non-empty token loads the token URL with a GET; otherwise the payment details are sent
		// as a form POST.
		if (token != null && !token.equals(""))
		{
			currentUrl = config.getP24Url(token);
			webView.loadUrl(currentUrl);
		}
		else
		{
			final HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("p24_session_id", payment.getSessionId());
			params.put("p24_amount", String.valueOf(payment.getAmount()));
			params.put("p24_currency", payment.getCurrency());
			params.put("p24_email", payment.getClientEmail());
			params.put("p24_mobile", "1");
			params.put("p24_encoding", "utf-8");
			params.put("p24_sdk_version", "1.0.0");
			params.put("p24_metoda", payment.getMethod());
			// The checksum is built from the same session id, merchant id and amount sent in the
			// form, so these fields must use identical values.
			params.put("p24_crc", Utils.calculateCrc(String.valueOf(payment.getSessionId()), String.valueOf(config.getMerchantId()), String.valueOf(payment.getAmount()), config.getCrc()));
			params.put("p24_id_merchant", String.valueOf(config.getMerchantId()));
			
			// Optional client fields are sent only when non-null.
			if (payment.getClientName() != null)
				params.put("p24_client", payment.getClientName());
			
			if (payment.getClientAddress() != null)
				params.put("p24_address", payment.getClientAddress());
			
			if (payment.getClientCity() != null)
				params.put("p24_city", payment.getClientCity());
			
			if (payment.getClientZipCode() != null)
				params.put("p24_zip", payment.getClientZipCode());
			
			if (payment.getClientCountry() != null)
				params.put("p24_country", payment.getClientCountry());
			
			if (payment.getDesc() != null)
				params.put("p24_desc", payment.getDesc());
			
			// The map is turned into a query string and its bytes become the POST body.
			final byte[] postData = EncodingUtils.getBytes(Utils.buildQuery(params), "BASE64");
			
			currentUrl = config.getP24Url();
			webView.postUrl(currentUrl, postData);
		}
	}
	
	void clearPage()
	{
		// Blanks the WebView and hides cancel, both button and menu item, since nothing is left to
		// cancel.
		webView.loadData("", "text/plain", "utf-8");
		
		cancelButton.setVisibility(View.GONE);
		
		if (cancelMenuItem != null)
			cancelMenuItem.setVisible(false);
	}
	
	void showError(String message)
	{
		// Errors are shown as an alert handled by alertClickListener.
		Utils.showAlert(this, message, "Error", alertClickListener);
	}
	
	private void showToast(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onBackPressed()
	{
		if (paymentFinished)
		{
			super.onBackPressed();
			
			return;
		}
		
		String url = webView.getUrl();
		
		// Back cancels the payment only when the WebView has moved away from currentUrl, is not
		// showing that empty text page, and no payment method was preset; e.g. on a bank page
		// after the start it cancels, while on the start page it just goes back.
		if (url != null && !url.equals(currentUrl) && !url.equals("data:text/plain;utf-8,") && (payment.getMethod() == null || payment.getMethod().equals("")))
			cancelListener.onClick(null);
		else
			super.onBackPressed();
	}

	final void showLoadingDialog2()
	{
		synchronized (lock)
		{
			AppLog.log(logTag, "showLoadingDialog()");
			
			// The dialog is created lazily and cannot be cancelled by the user; any exception from
			// show() is ignored.
			if (loadingDialog == null)
			{
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage(Texts.loadingMessage);
                loadingDialog.setCancelable(false);
			}
			
		    try
		    {
		    	loadingDialog.show();
		    }
		    catch (Exception e)
		    {
		    }
		}
	}
	
	final void hideLoadingDialog2()
	{
		synchronized (lock)
		{
			AppLog.log(logTag, "hideLoadingDialog()");
			
			// The reference is always cleared, so the next show builds a fresh dialog.
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			
			loadingDialog = null;
		}
	}
	
	public final void suspendLoading()
	{
		synchronized (lock)
		{
			// While loading is active, suspending hides the dialog and resuming shows it again;
			// loadingSuspended records the state either way.
			if (loadingActive)
				hideLoadingDialog2();
			
			loadingSuspended = true;
		}
	}
	
	public final void resumeLoading()
	{
		synchronized (lock)
		{
			if (loadingActive)
				showLoadingDialog2();
			
			loadingSuspended = false;
		}
	}
	
	private static boolean isNetworkAvailable(Context context)
	{
	    boolean available = false;
	    
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null)
		{
			final NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
			
		    if (networkInfoArray != null)
		    {
				for (int i = 0; i < networkInfoArray.length; ++i)
				{
				    // Returns true as soon as any network is connected or connecting; a null
				    // manager or null array gives false.
				    if (networkInfoArray[i].getState() == NetworkInfo.State.CONNECTED || networkInfoArray[i].getState() == NetworkInfo.State.CONNECTING)
						return true;
				}
		    }
		}
		
		return available;
	}

	@Override
	public void onCredentialsRead(IBankConfig config, String name, String password)
	{
		// Stores the name and password read for the given bank through CredentialManager.
		CredentialManager.loadCredentials(credentialStore, config, new CredentialsHolder(name, password));
	}

	@Override
	public void onSmsDialogShown()
	{
		synchronized(lock)
		{
			// The progress dialog is hidden while the SMS dialog is up and shown again on dismiss
			// if loading is still active; the credentials dialog callbacks follow the same
			// pattern.
			if (loadingActive)
				hideLoadingDialog2();

			smsDialogShowing = true;
		}
	}

	@Override
	public void onSmsDialogDismiss()
	{
		synchronized(lock)
		{
			if (loadingActive)
				showLoadingDialog2();
			
			smsDialogShowing = false;
		}
	}

	@Override
	public void onCredentialsDialogShown()
	{
		synchronized(lock)
		{
			if (loadingActive)
				hideLoadingDialog2();
			
			credentialsDialogShowing = true;
		}
	}

	@Override
	public void onCredentialsDialogDismiss()
	{
		synchronized(lock)
		{
			if (loadingActive)
				showLoadingDialog2();
			
			credentialsDialogShowing = false;
		}
	}
}
