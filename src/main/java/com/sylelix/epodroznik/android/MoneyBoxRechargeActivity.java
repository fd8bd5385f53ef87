/*
 * Drives a three-step money box recharge wizard: the user picks an amount, then a bank, then sees
 * the transfer details and moves on to a bank transfer screen. On creation it downloads the
 * enabled bank list; an empty list replaces the screen with a message, otherwise the wizard layout
 * is built. The inner DataModel holds the chosen amount, the chosen bank, the downloaded bank list
 * and the started recharge, and the view callbacks reuse that cached data or rerun the web service
 * tasks when it no longer matches. stepNumber tracks the visible step, so a back press moves back
 * one step before it leaves the screen. The caller gets a cancel code, RESULT_OK, or the result of
 * the bank transfer screen.
 */
package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelix.epodroznik.android.common.MoneyBoxUtils;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.moneybox.BanksData;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeData;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.moneybox.DefineRechargeView;
import com.sylelix.epodroznik.android.ui.moneybox.IDefineRechargeViewListener;
import com.sylelix.epodroznik.android.ui.moneybox.wizard.WizardHeader;
import com.sylelix.epodroznik.android.ui.moneybox.wizard.WizardItem;
import com.sylelix.epodroznik.android.utils.ListUtils;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSBankScannerInternalException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSIncorrectRechargeValueException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyboxDisabledException;

import java.util.List;

public class MoneyBoxRechargeActivity
    extends MainStateActivity
    implements IDefineRechargeViewListener, IWebServiceListener {
    /**
     * Custom result codes for the caller, placed after Android's RESULT_OK (-1), RESULT_CANCELED
     * (0) and RESULT_FIRST_USER (1).
     */
    public static final int RESULT_DEFINITION_CANCELED = 2;
    public static final int RESULT_TRANSFER_CANCELED = 3;
    /**
     * Optional intent extras read in switchToRechargeWizard: a default amount that pre-fills the
     * amount form, and a flag whose false value hides the save-for-later button (if it is absent,
     * it counts as true).
     */
    public static final String INTENT_KEY_DEFAULT_AMOUNT = "INTENT_KEY_DEFAULT_AMOUNT";
    public static final String INTENT_ALLOW_SAVE_TRANSACTION = "INTENT_ALLOW_SAVE_TRANSACTION";
    /**
     * Task ids dispatched by executeTask and passed to onWebServiceException, so errors can be
     * matched to the task that failed.
     */
    private static final int TASK_ID_BANKS = 1;
    private static final int TASK_ID_RECHARGE_DATA = 2;
    /**
     * Request code for MoneyBoxBankTransferActivity; onActivityResult acts only on this code.
     */
    public static final int REQUEST_BANK_TRANSFER = 1;
    private DefineRechargeView defineRechargeView;
    private WizardHeader wizardHeader;
    private DataModel dataModel;
    /**
     * Step index 0 to 2, the same index given to wizardHeader.switchToStep; it stays 0 until the
     * wizard is shown, so a back press before that leaves the screen.
     */
    private int stepNumber;

    /**
     * State shared between the view callbacks and the two tasks; amount and bank are the inputs to
     * beginRechargeMB, and the stored recharge lets onBankSelected skip a repeat request.
     */
    private class DataModel {
        private int amount;
        private MBank bank;
        private MRechargeData recharge;
        private BanksData banksData;

        public MBank getBank() {
            return bank;
        }

        public void setBank(MBank bank) {
            this.bank = bank;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public MRechargeData getRecharge() {
            return recharge;
        }

        public void setRecharge(MRechargeData recharge) {
            this.recharge = recharge;
        }

        public BanksData getBanksData() {
            return banksData;
        }

        public void setBanksData(BanksData banksData) {
            this.banksData = banksData;
        }
    }

    public MoneyBoxRechargeActivity() {
        super(true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bank list is downloaded on every create, and no layout is set until BanksTask
        // finishes.
        executeTask(TASK_ID_BANKS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so after the user returns from the profile screen the email check
        // runs again.
        checkAccountData();
    }

    /**
     * A recharge needs a payer with an email; without one a dialog offers the profile data screen
     * or cancel.
     */
    private void checkAccountData() {
        Payer payer = EPApplication.getDataStore().getPayer();

        if (payer == null || StringUtils.isEmpty(payer.getEmail())) {
            final TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(this, getString(R.string.ep_str_profile_data),
                    getString(R.string.ep_str_button_cancel));
            dialog.setMessageContent(getString(R.string.ep_str_moneybox_recharge_empty_account_data));
            dialog.setOnButtonClickListener(new OnDialogResultListener() {

                @Override
                public void onDialogResult(DialogBase dialog, int buttonId, int btnNumber) {
                    // buttonId 1 opens the profile screen with focus on the payer email field; any
                    // other button finishes without setting a result, so the caller gets Android's
                    // default RESULT_CANCELED.
                    if (buttonId == 1) {
                        dialog.hide();
                        Intent intent = new Intent(MoneyBoxRechargeActivity.this, ProfileDataActivity.class);
                        intent.putExtra("INTENT_EXTRA_FOCUS_VIEW", R.id.component_form_payer_email);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds three items numbered 1 to 3 with the same backgrounds; they are added in order, so
     * header indices 0 to 2 match the switchTo*Step methods.
     */
    private void createWizardSteps(WizardHeader wizardHeader) {
        WizardItem wizardItem = new WizardItem(this);
        wizardItem.setDescription(getString(R.string.ep_str_moneybox_recharge_wizard_step_amount));
        wizardItem.setStepNumber(1);
        wizardItem.setOpenBgResource(R.drawable.wizard_item_active_label_bg);
        wizardItem.setNumberBgClosedResource(R.drawable.wizard_item_closed_number_bg);
        wizardItem.setNumberBgOpenResource(R.drawable.wizard_item_active_number_bg);

        WizardItem wizardItem2 = new WizardItem(this);
        wizardItem2.setDescription(getString(R.string.ep_str_moneybox_recharge_wizard_step_bank));
        wizardItem2.setStepNumber(2);
        wizardItem2.setOpenBgResource(R.drawable.wizard_item_active_label_bg);
        wizardItem2.setNumberBgClosedResource(R.drawable.wizard_item_closed_number_bg);
        wizardItem2.setNumberBgOpenResource(R.drawable.wizard_item_active_number_bg);

        WizardItem wizardItem3 = new WizardItem(this);
        wizardItem3.setDescription(getString(R.string.ep_str_moneybox_recharge_wizard_step_transfer));
        wizardItem3.setStepNumber(3);
        wizardItem3.setOpenBgResource(R.drawable.wizard_item_active_label_bg);
        wizardItem3.setNumberBgClosedResource(R.drawable.wizard_item_closed_number_bg);
        wizardItem3.setNumberBgOpenResource(R.drawable.wizard_item_active_number_bg);

        wizardHeader.addItem(wizardItem);
        wizardHeader.addItem(wizardItem2);
        wizardHeader.addItem(wizardItem3);
    }

    /**
     * If the bank list is already cached, the bank view is refilled and the wizard moves to step
     * 1. If not, the list is downloaded again, and on success switchToRechargeWizard rebuilds the
     * layout and shows the amount step again.
     */
    @Override
    public void onAmountSelected(int amount) {
        getDataModel().setAmount(amount);
        BanksData banksData = getDataModel().getBanksData();

        if (banksData != null) {
            defineRechargeView.fillBanksView(banksData.getBanksList(), banksData.getOthersList());
            switchToBanksListStep();
        } else {
            executeTask(TASK_ID_BANKS);
        }
    }

    @Override
    public void onDefinitionCancel() {
        setResult(RESULT_DEFINITION_CANCELED);
        finish();
    }

    @Override
    public void onTransferCancel() {
        setResult(RESULT_TRANSFER_CANCELED);
        finish();
    }

    /**
     * A recharge can only be started once both an amount and a bank are known, so a new bank with
     * nothing cached always starts RechargeDataTask.
     */
    @Override
    public void onBankSelected(MBank bank) {
        getDataModel().setBank(bank);
        MRechargeData rechargeData = getDataModel().getRecharge();

        if (rechargeData == null) {
            executeTask(TASK_ID_RECHARGE_DATA);
            return;
        }

        int rechargeAmount = getDataModel().getRecharge().getDetails().getAmount();
        String bankCode = getDataModel().getRecharge().getDetails().getBankCode();

        // A cached recharge is reused only when both the amount and the bank code match. For
        // example, after a recharge of 50 at bank X, going back and choosing 50 at X again shows
        // the same details, while choosing 100 or another bank starts a new recharge.
        if (rechargeAmount == getDataModel().getAmount() && bankCode.equals(getDataModel().getBank().getCode())) {
            defineRechargeView.fillTransactions(getDataModel().getRecharge().getDetails());
            switchToRechargeDataStep();
        } else {
            executeTask(TASK_ID_RECHARGE_DATA);
        }
    }

    /**
     * Reached from the transaction view, which is shown only after a recharge has been stored, so
     * getRecharge is set here; its details and transaction id go to the transfer screen.
     */
    @Override
    public void onTransferSelected() {
        Intent i = new Intent(this, MoneyBoxBankTransferActivity.class);
        MRechargeData recharge = getDataModel().getRecharge();
        i.putExtra("RECHARGE_DETAILS", recharge.getDetails());
        i.putExtra("TRANSACTION_ID", recharge.getTransactionId());
        startActivityForResult(i, REQUEST_BANK_TRANSFER);
    }

    /**
     * Created lazily, so the callbacks and the tasks always share one instance.
     */
    private DataModel getDataModel() {
        if (dataModel == null) {
            dataModel = new DataModel();
        }

        return dataModel;
    }

    /**
     * handleCommonException is tried first; the three money box exceptions it throws get their own
     * error messages, and any other exception goes to handleUncaughtException.
     */
    @Override
    public void onWebServiceException(Exception exception, int taskId) {
        try {
            getInProgressComponentsManager().handleCommonException(exception, taskId);
        } catch (PWSMoneyboxDisabledException e) {
            getInProgressComponentsManager().showErrorDialog(getString(R.string.ep_str_moneybox_recharge_mb_disabled));
        } catch (PWSIncorrectRechargeValueException e) {
            getInProgressComponentsManager()
                    .showErrorDialog(getString(R.string.ep_str_moneybox_recharge_mb_incorrect_value));
        } catch (PWSBankScannerInternalException e) {
            getInProgressComponentsManager().showErrorDialog(getString(R.string.ep_str_moneybox_recharge_mb_internal));
        } catch (Exception e) {
            getInProgressComponentsManager().handleUncaughtException(e);
        }
    }

    @Override
    public boolean executeTask(int taskId) {
        switch (taskId) {
            case TASK_ID_BANKS:
                getWSTaskManager().executeGUITask(new BanksTask(), true);
                return true;
            case TASK_ID_RECHARGE_DATA:
                getWSTaskManager().executeGUITask(new RechargeDataTask(), true);
                return true; // the task it ran
            default:
                break;
        }

        return false;
    }

    /**
     * A non-OK transfer result is reported as RESULT_TRANSFER_CANCELED, and RESULT_OK is passed on
     * with its data; either way this screen then finishes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_BANK_TRANSFER) {
            if (resultCode != RESULT_OK) {
                setResult(RESULT_TRANSFER_CANCELED);
            } else {
                setResult(resultCode, data);
            }

            finish();
        }
    }

    /**
     * Replaces the whole layout with a message screen whose button finishes the activity; no
     * wizard step is shown from here on.
     */
    private void switchToErrorMessage() {
        setContentView(R.layout.activity_message);
        TextView message = (TextView) findViewById(R.id.activity_message_message);
        ViewUtils.setTextExtendedAppearance(this, message, R.style.InfoWarnBigFontSize);
        message.setText(R.string.ep_str_bankscanner_disabled);
        Button backButton = (Button) findViewById(R.id.activity_message_button);
        backButton.setText(R.string.ep_str_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the wizard layout and sets this activity as the view listener, then caps the amount at
     * what fits under the account limit.
     */
    private void switchToRechargeWizard(BanksData banksData) {
        setContentView(R.layout.activity_moneybox_define_recharge);
        defineRechargeView = ((DefineRechargeView) findViewById(R.id.activity_moneybox_define_recharge));
        wizardHeader = (WizardHeader) findViewById(R.id.activity_moneybox_wizard_header);
        defineRechargeView.setListener(this);
        List<MTransaction> openRecharges = MoneyBoxUtils.filterOpenRecharges(EPApplication.getDataStore()
                .getMoneyBoxTransations());
        // before the first sync there is no account; an empty one, as MainStateActivity makes.
        MAccount moneyBoxAccount = new MAccount(EPApplication.getDataStore().getMoneyBoxAccount());
        int openRechargesSum = MoneyBoxUtils.getTransactionsSum(openRecharges);
        // The cap is the limit minus the balance minus the open recharges, for example 500 - 120 -
        // 80 = 300; the form is set up with both the limit and this cap.
        int maxValue = moneyBoxAccount.getLimit() - moneyBoxAccount.getBalance() - openRechargesSum;
        defineRechargeView.getAmountForm().configure(moneyBoxAccount.getLimit(), maxValue);
        defineRechargeView.switchToAmountView();
        createWizardSteps(wizardHeader);

        // hasExtra is checked first so that the fallback of 0 never fills the form when no default
        // amount was passed.
        if (getIntent().hasExtra(INTENT_KEY_DEFAULT_AMOUNT)) {
            int defaultRechargeAmount = getIntent().getIntExtra(INTENT_KEY_DEFAULT_AMOUNT, 0);
            defineRechargeView.getAmountForm().fill(Integer.valueOf(defaultRechargeAmount));
        }

        if (!getIntent().getBooleanExtra(INTENT_ALLOW_SAVE_TRANSACTION, true)) {
            defineRechargeView.getSaveTransferForLaterButton().setVisibility(View.GONE);
        }

        // The bank lists are filled now, so onAmountSelected can go straight to the bank step
        // without a second download.
        defineRechargeView.fillBanksView(banksData.getBanksList(), banksData.getOthersList());
        switchToAmountStep();
    }

    /**
     * Each step method updates the header, the visible sub-view and stepNumber together, so all
     * three keep the same step.
     */
    private void switchToAmountStep() {
        wizardHeader.switchToStep(0);
        defineRechargeView.switchToAmountView();
        stepNumber = 0;
    }

    private void switchToBanksListStep() {
        wizardHeader.switchToStep(1);
        defineRechargeView.switchToBankView();
        stepNumber = 1;
    }

    private void switchToRechargeDataStep() {
        wizardHeader.switchToStep(2);
        defineRechargeView.switchToTransactionView();
        stepNumber = 2;
    }

    /**
     * From the transaction step, back goes to the bank list; from the bank step it goes to the
     * amount step; from the amount step, or before the wizard exists, it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        switch (stepNumber) {
            case 1:
                switchToAmountStep();
                break;
            case 2:
                switchToBanksListStep();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Shows a progress dialog, downloads the enabled banks for the current user, stores them in
     * DataModel and hides the dialog. It then posts either the wizard or the message screen
     * through runOnUiThread, since layout changes must happen on the UI thread.
     */
    private class BanksTask implements Runnable {
        @Override
        public void run() {
            getInProgressComponentsManager()
                    .showInProgressDialog(R.string.ep_str_moneybox_bank_list_downloading_in_progress);

            try {
                PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser()
                        .getUserInfo());
                final BanksData banksData = DataModelConverter.convertBanksList(WebServiceHelper.getWebService()
                        .getEnabledBanksList(userInfo));
                getDataModel().setBanksData(banksData);
                // Keeps the progress dialog up for a further 350 ms after the download, before it
                // is hidden.
                Thread.sleep(350L);
                getInProgressComponentsManager().hideInProgressDialog();

                // Having either the bank list or the others list is enough to show the wizard.
                if (isBanksDataEmpty(banksData)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchToErrorMessage();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchToRechargeWizard(banksData);
                        }
                    });
                }
            } catch (Exception e) {
                // The dialog is hidden before the error handling, so an error dialog does not show
                // under a progress dialog.
                getInProgressComponentsManager().hideInProgressDialog();
                onWebServiceException(e, TASK_ID_BANKS);
            }
        }

        /**
         * True when the data is null, or when both lists are null or empty.
         */
        private boolean isBanksDataEmpty(BanksData banksData) {
            return banksData == null || (ListUtils.isNullOrEmpty(banksData.getBanksList()) &&
                    ListUtils.isNullOrEmpty(banksData.getOthersList()));
        }
    }

    /**
     * Starts a recharge on the server with the chosen amount, user info and bank code, and stores
     * the returned data. It then fills the transaction view and moves to step 2 on the UI thread.
     */
    private class RechargeDataTask implements Runnable {
        @Override
        public void run() {
            getInProgressComponentsManager()
                    .showInProgressDialog(R.string.ep_str_moneybox_recharge_data_downloading_in_progress);

            try {
                PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser()
                        .getUserInfo());
                final MRechargeData rechargeData = DataModelConverter.convertRechargeData(WebServiceHelper
                        .getWebService().beginRechargeMB(getDataModel().getAmount(),
                        userInfo, getDataModel().getBank().getCode()));
                getDataModel().setRecharge(rechargeData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once a recharge has started, leaving by back reports RESULT_OK, unless a
                        // cancel callback or the transfer result sets a different result later.
                        setResult(RESULT_OK);
                        defineRechargeView.fillTransactions(rechargeData.getDetails());
                        switchToRechargeDataStep();
                        // The progress dialog is hidden only after the transaction view has been
                        // shown; on failure it is hidden in the catch block instead.
                        getInProgressComponentsManager().hideInProgressDialog();
                    }
                });
            } catch (Exception e) {
                getInProgressComponentsManager().hideInProgressDialog();
                onWebServiceException(e, TASK_ID_RECHARGE_DATA);
            }
        }
    }
}
