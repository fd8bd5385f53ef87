/*
 * Walks the user through form pages held in a ViewFlipper: first the payer data with phone, then
 * the invoice. Each page is inflated on its first visit, and a PageEntry per page records whether
 * it was inflated and whether it was accepted as filled. Next and Finish validate the current
 * page, while Skip marks it unfilled. Saving runs a GUI task that sends filled payer data to the
 * web service, may replace the default holder with one built from it, stores the invoice, logs the
 * user in again and closes with RESULT_OK. Failures return on the UI thread through
 * onWebServiceException, which marks payer fields and returns to the payer page.
 */
package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.forms.HolderForm;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;
import com.sylelix.epodroznik.android.ui.components.forms.PayerDataForm;
import com.sylelix.epodroznik.android.ui.components.forms.PhoneForm;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.android.webservice.task.LoginTask;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSCreateHolderException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSCreatePayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiHolderModificationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSUpdateHolderException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSUpdatePayerException;

import java.util.concurrent.ExecutionException;

/**
 * Guides user through a tour of forms. At the end allows to enter invoice
 * data.
 * 
 */
public class AccountWizardActivity extends MainStateActivity implements
		IWebServiceListener, View.OnClickListener {
	// Models
	private int[] pages = { R.id.activity_account_wizard_first,
			R.id.activity_account_wizard_third };
	/**
	 * Keyed by the page view ids in pages, with one PageEntry each; lookups for an id that is not
	 * in pages return null.
	 */
	private SparseArray<PageEntry> isFilledMap;
	/**
	 * Index into pages, not a view id; it must match the flipper's displayed child, because
	 * isLastPage, the button set and back navigation all read it.
	 */
	private int currentPage = 0;
	// Views
	protected Button skipButton;
	protected Button nextButton;
	protected Button finishButton;
	/**
	 * Pages are added to the flipper as they are inflated, so child order is inflation order.
	 */
	private ViewFlipper flipper;
	private PayerDataForm payerDataForm;
	private PhoneForm payerPhone;
	private HolderForm creditorForm;
	private InvoiceForm invoiceForm;
	// GUI concurrency managers
	private Intent intent;
	private WebServiceExecutor webServiceExecutor;
	/**
	 * Built once by createGUITask and reused by every later save; it reads the forms and flags at
	 * run time, not at creation.
	 */
	private Runnable saveDataTask;
	private PendingGUIHelper dialogHelper;


	public AccountWizardActivity() {
		super(true, true, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_account_wizard);
		// init dataContainer
		isFilledMap = new SparseArray<PageEntry>(pages.length);
		// Every page needs its entry before retrieveComponenets runs, because inflatePage writes
		// isInflated on the entry of pages[0].
		for (int page : pages)
			isFilledMap.put(page, new PageEntry());
		retrieveComponenets();
		webServiceExecutor = getWSTaskManager();
		dialogHelper = getInProgressComponentsManager();
	}

	private void retrieveComponenets() {
		skipButton = (Button) findViewById(R.id.window_wizard_button_skip);
		nextButton = (Button) findViewById(R.id.window_wizard_button_next);
		finishButton = (Button) findViewById(R.id.window_wizard_button_finish);
		flipper = (ViewFlipper) findViewById(R.id.window_wizard_content);
		nextButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		// currentPage is still 0 here; with two pages Next is shown.
		updateButtonSet();
		// Only the first page is inflated up front; later pages are inflated by showNextPage when
		// first reached.
		inflatePage(pages[0]);
	}

	/**
	 * Callers only reach this below the last page, since Next is hidden there and Skip saves
	 * instead. currentPage moves first so the button set and the inflate and fill steps see the
	 * new page. Showing the next child works because pages are inflated in order.
	 */
	private void showNextPage() {
		currentPage++;
		updateButtonSet();
		if (!isFilledMap.get(pages[currentPage]).isInflated)
			inflatePage(pages[currentPage]);
		fillPage(pages[currentPage]);
		flipper.showNext();
	}
	/**
	 * Only reached from onBackPressed with currentPage > 0, so the previous page was already
	 * inflated on the way forward.
	 */
	private void showPrevPage() {
		currentPage--;
		updateButtonSet();
		if (!isFilledMap.get(pages[currentPage]).isInflated)
			inflatePage(pages[currentPage]);
		fillPage(pages[currentPage]);
		flipper.showPrevious();
	}
	/**
	 * Method checks if data entered in forms of the given page is valid.
	 * 
	 * @param page
	 *            page to validate
	 * @return boolean value denoting if entered data is valid
	 */
	private boolean isValid(int page) {
		// Any id outside the cases below counts as invalid.
		boolean valid = false;
		switch (page) {
		case R.id.activity_account_wizard_first:
			// The non-short-circuit & makes both forms' isValid run even when the payer form
			// fails.
			valid = payerDataForm.isValid() & payerPhone.isValid();
			break;
		case R.id.activity_account_wizard_second:
			valid = creditorForm.isValid();
			break;
		case R.id.activity_account_wizard_third:
			valid = invoiceForm.isValid();
			break;
		}
		return valid;
	}

	private void inflatePage(int page) {
		LayoutInflater inflater = LayoutInflater.from(this);

		// The default branch handles the first page and any id not listed below. Inflating with
		// the flipper as root attaches the page to it and returns the flipper, so the lookups
		// search all inflated pages.
		switch (page) {
		default:
			View view = inflater.inflate(R.layout.activity_account_wizard_page1,
					flipper);
			payerDataForm = (PayerDataForm) view
					.findViewById(R.id.activity_account_wizard_page1_payer_form);
			payerPhone = (PhoneForm) view
					.findViewById(R.id.component_account_wizard_page1_phone);
			break;
		case R.id.activity_account_wizard_second:
			inflater.inflate(R.layout.activity_account_wizard_page2, flipper);
			creditorForm = (HolderForm) findViewById(R.id.activity_account_wizard_page_holder_form);
			break;
		case R.id.activity_account_wizard_third:
			inflater.inflate(R.layout.activity_account_wizard_page3, flipper);
			invoiceForm = (InvoiceForm) findViewById(R.id.activity_account_wizard_page3_invoice_form);
			break;
		}
		// Reached for every branch, so a page is never inflated twice by showNextPage or
		// showPrevPage.
		isFilledMap.get(page).isInflated = true;
	}
	/**
	 * Method prefills page following firstly filled with data from page1
	 *
	 * @param page
	 *            page to prefill
	 */
	private void fillPage(int page){
		// fill only if page1 was filled
		if(!isFilledMap.get(R.id.activity_account_wizard_first).isFilled){
			// A page one that was skipped or never confirmed leaves later pages unprefilled.
			return;
		}
		// Only Next or Finish set isFilled. An invoice page left with Back is still unfilled, so a
		// later visit prefills it again from the payer form.
		if(isFilledMap.get(page).isFilled)
			// don't prefill filled pages
			return;
		switch (page) {
		case R.id.activity_account_wizard_second:
			fillHolderForm();
			break;
		case R.id.activity_account_wizard_third:
			fillInvoiceForm();
			break;
		}
	}
	/**
	 * Method prefills holder form with data entered in the payer form.
	 */
	protected void fillHolderForm() {
		EPApplication.getDataStore();
		Holder creditor = null;
		if (creditor != null) {
			creditorForm.fill(creditor);
		} else {
			creditorForm.fillEqualData(payerDataForm.getFormData());
		}
	}
	/**
	 * Method prefills invoice form with data entered in the payer form.
	 */
	protected void fillInvoiceForm() {
		EPApplication.getDataStore();
		Payer creditor = null;
		if (creditor != null && !creditor.isMissingRequiredData()) {
			invoiceForm.fillEqualData(creditor);
		} else {
			// The invoice form takes the payer form's current data, not the stored payer.
			invoiceForm.fillEqualData(payerDataForm.getFormData());
		}
	}

	@Override
	public void onBackPressed() {
		// On the first page the default back handling closes the activity without calling
		// setResult here.
		if (currentPage > 0) {
			showPrevPage();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Finish is visible on every page, so data can be saved from page one. Skip's visibility is
	 * never changed here.
	 */
	protected void updateButtonSet() {
		if (isLastPage()) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		finishButton.setVisibility(View.VISIBLE);
	}

	private boolean isLastPage() {
		// With the two entries in pages, index 1 is the last page.
		return currentPage == pages.length - 1;
	}

	private void onSaveDataSucess() {
		// The launching intent is handed back as the result data.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onWebServiceException(Exception e, int taskId) {
		// An ExecutionException is unwrapped to its cause; with no cause only the generic
		// synchronization dialog is shown. An exception matching none of the branches below shows
		// nothing.
		if (e instanceof ExecutionException) {
			e = (Exception)e.getCause();
			if(e == null){
				onWebServiceFault();
				return;
			}
		}
		if (e instanceof PWSLoginException) {
			dialogHelper.showErrorDialog(getString(R.string.ep_str_login_error));
		} else if (e instanceof PWSTiPayerException || e instanceof PWSTiHolderModificationException) {
			// the family the save task catches; the holder is made from the payer's data.
			dialogHelper.showErrorDialog(e.getMessage());
			showPayerPage();
		} else if(e instanceof PWSUpdatePayerException){
			PWSUpdatePayerException exc = (PWSUpdatePayerException)e;
			// The service's list of causes goes to the payer form so it can mark the refused
			// fields.
			payerDataForm.markWebServiceFault(exc.getData().getCauses());
			// fallback into page1 if not already in
			showPayerPage();
		} else if(e instanceof PWSCreateHolderException){
			PWSCreateHolderException exc = (PWSCreateHolderException)e;
			// the holder page left the wizard; the holder is made from the payer page's data.
			payerDataForm.markWebServiceFault(exc.getData().getCauses());
			showPayerPage();
		} else if(e instanceof PWSCreatePayerException){
			PWSCreatePayerException exc = (PWSCreatePayerException)e;
			payerDataForm.markWebServiceFault(exc.getData().getCauses());
			// fallback into page1 if not already in
			showPayerPage();
		} else if(e instanceof PWSUpdateHolderException){
			PWSUpdateHolderException exc = (PWSUpdateHolderException)e;
			// as for PWSCreateHolderException.
			payerDataForm.markWebServiceFault(exc.getData().getCauses());
			showPayerPage();
		}
	}

	/**
	 * Mend: shows the payer page with its buttons; a bare setDisplayedChild left currentPage behind.
	 */
	private void showPayerPage() {
		// Child 0 is the payer page because onCreate inflates it first. Resetting currentPage and
		// the buttons keeps Next, Back and Finish consistent with the shown page.
		flipper.setDisplayedChild(0);
		currentPage = 0;
		updateButtonSet();
	}

	private void onWebServiceFault() {
		dialogHelper.showErrorDialog(getString(R.string.ep_str_synchronization_fault));
	}

	@Override
	public boolean executeTask(int taskId) {
		// Integer.MAX_VALUE is the id used for the save; onClick passes it and the error callback
		// receives it back. Other ids return false and run nothing.
		if (taskId == Integer.MAX_VALUE) {
			createGUITask();
			webServiceExecutor.executeGUITask(saveDataTask);
			return true;
		}
		return false;
	}

	private void createGUITask() {
		// Created only when absent.
		if (saveDataTask == null) {
			saveDataTask = new Runnable() {
				@Override
				public void run() {
					Exception exc = null;
					dialogHelper
							.showInProgressDialog(getString(R.string.ep_str_data_actualization_in_progress));
					boolean isError = false;
					IEPDataStore dataStore = EPApplication.getDataStore();
					Payer defaultPayer = dataStore.getPayer();
					Payer payerData = null;
					// Payer data is sent only when page one was accepted. It takes the stored
					// payer's id so the update targets the existing record. The phone comes from
					// the separate PhoneForm.
					if(isFilledMap.get(R.id.activity_account_wizard_first).isFilled){
						payerData = payerDataForm.getFormData();
						payerData.setId(defaultPayer.getId());
						payerData.setPhone(payerPhone.getPhone());
					}
					Invoice invoiceData = null;
					if(isFilledMap
							.get(R.id.activity_account_wizard_third).isFilled){
						invoiceData = invoiceForm.getFormData();
						// Copies the invoice's company fields into the payer before sending, so
						// the payer update carries them.
						if (payerData != null) // a skipped payer page has no payer to take them
							fillPayerInvoiceData(payerData, invoiceData);
					}
					User user = dataStore.getUser();
					PWSUserInfo pwsUser = DataModelConverter
							.convertUserInfo(user.getUserInfo());
					try {
						// The payer is updated remotely first, so if updatePayerData throws, no
						// holder change and no local payer or invoice is stored.
						if (payerData != null) { // a skipped payer page sends and stores no payer
						WebServiceHelper.getWebService().updatePayerData(
								DataModelConverter.convertPayer(payerData),
								pwsUser);
						// update holder
						Holder creditor = createHolderFromPayer(payerData);
						Holder previousHolder = dataStore.getDefaultHolder();
						// The holder is replaced only when the stored default lacks contact data.
						// It reuses the old id and default flag so changeHolder modifies that
						// record, then the local store swaps the holder and saves.
						if (previousHolder.isMissingContactData()) {
							creditor.setId(previousHolder.getId());
							creditor.setIsDeafult(true);
							WebServiceHelper.getWebService().changeHolder(
									DataModelConverter
											.convertHolder(creditor), pwsUser);
							dataStore.removeHolder(previousHolder);
							dataStore.setDefaultHolder(creditor);
							dataStore.save();
						}
						// The payer is stored locally only after the web calls above succeed.
						dataStore.setPayer(payerData);
						}
						// An accepted invoice is stored as default even when the payer page was
						// skipped.
						if(invoiceData != null){
							invoiceData.setDefault(true);
							dataStore.addInvoice(invoiceData);
						}
						// perform auto login
						WebServiceHelper.getWebService().logout(pwsUser);
						LoginTask loginTask = new LoginTask(user
								.getUserInfo().getName(), user.getUserInfo()
								.getPassword());
						try {
							EPApplication.loginUser(loginTask.call());
							if (EPApplication.isRegisteredUser()) {
								// if user is registered -> sync data
								UserDataSynchronizer
										.synchronizeUserDataInNewThread();
							}
						} catch (Exception e) {
							// Auto-login failed for some reason, proceed
							// without it
							e.printStackTrace();
						}
						// everething ok
					} catch (PWSLoginException e) {
						// Each of the three caught types sets isError and keeps the exception for
						// the UI callback.
						isError = true;
						exc = e;
					} catch (PWSTiPayerException e) {
						isError = true;
						exc = e;
					} catch (PWSTiHolderModificationException e) {
						isError = true;
						exc = e;
					} finally {
						// The in-progress dialog is hidden on every path that reaches finally,
						// before the outcome is reported.
						dialogHelper.hideInProgressDialog();
						if(isError){
							// a Toast here is off the GUI thread; the error goes to
							// onWebServiceException there, which shows the page of the refused data.
							final Exception error = exc;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onWebServiceException(error, Integer.MAX_VALUE);
								}
							});
						} else {
							// With no caught error, the result is set and the activity finishes.
							onSaveDataSucess();
						}
					}
				}

				// Copies personal, address, document and sending fields; the payer's phone becomes
				// both contact and ordinary phone. No id is set here; the caller sets it only when
				// replacing a holder.
				private Holder createHolderFromPayer(Payer payerData) {
					Holder toReturn = new Holder();
					toReturn.setBuildingNumber(payerData.getBuildingNumber());
					toReturn.setCityId(payerData.getCityId());
					toReturn.setContactPhone(payerData.getPhone());
					toReturn.setDefaultPeriodicCardId(payerData
							.getDefaultPeriodicCardId());
					toReturn.setDefaultSendingAddress(payerData
							.getDefaultSendingAddres());
					toReturn.setDefaultSendingType(payerData
							.getDefaultSendingType());
					toReturn.setDocType(payerData.getDocType());
					toReturn.setEmail(payerData.getEmail());
					toReturn.setForename(payerData.getForename());
					toReturn.setIdentifyingDocValue(payerData
							.getIdentifyingDocValue());
					toReturn.setPhone(payerData.getPhone());
					toReturn.setPostalCode(payerData.getPostalCode());
					toReturn.setStreet(payerData.getStreet());
					toReturn.setSurname(payerData.getSurname());
					return toReturn;
				}

				// Changes payerData in place, mapping the invoice address, city and NIP onto the
				// payer's company fields.
				private void fillPayerInvoiceData(Payer payerData,
						Invoice invoiceData) {
					payerData.setCompanyBuildingNumber(invoiceData
							.getBuildingNumber());
					payerData.setCompanyCityId(invoiceData.getCityId());
					payerData.setCompanyCityName(invoiceData.getCityName());
					payerData.setCompanyNip(invoiceData.getNip());
					payerData.setCompanyPostalCode(invoiceData.getPostalCode());
					payerData.setCompanyStreet(invoiceData.getAddressStreet());
				}
			};
		}
	}
	@Override
	public void onClick(View clicked) {
		// Skip marks the page unfilled without validating, and on the last page it saves. Next and
		// Finish mark only the current page filled after validation. For example, Finish on page
		// one saves with the invoice page never visited, so its isFilled stays false and no
		// invoice is stored.
		switch (clicked.getId()) {
		case R.id.window_wizard_button_skip:
			isFilledMap.get(pages[currentPage]).isFilled = false;
			if (isLastPage()) {
				executeTask(Integer.MAX_VALUE);
			} else {
				showNextPage();
			}
			break;
		case R.id.window_wizard_button_next:
			if (isValid(pages[currentPage])) {
				isFilledMap.get(pages[currentPage]).isFilled = true;
				showNextPage();
			}
			break;
		case R.id.window_wizard_button_finish:
			if (isValid(pages[currentPage])) {
				isFilledMap.get(pages[currentPage]).isFilled = true;
				executeTask(Integer.MAX_VALUE);
			}
			break;
		}
	}

	/**
	 * Both flags start false. isInflated is set once by inflatePage; isFilled is set true by Next
	 * or Finish and false by Skip.
	 */
	private class PageEntry {
		boolean isFilled;
		boolean isInflated;
	}
}
