package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.RODORegulationsAgreementForm;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.task.RegisterTask;

/**
 * Registration: a new account (its login is the e-mail address) on the server. The new user is
 * logged in and goes on to the account wizard, which hands its result to the screen that started
 * the registration.
 */
public class RegisterActivity extends MainStateActivity implements IWebServiceListener {

    private static final int TASK_REGISTER = 1;

    private static final int MIN_PASSWORD_LENGTH = 6;

    private EditText emailEdit;

    private EditText passwordEdit;

    private EditText passwordRepeatEdit;

    private RODORegulationsAgreementForm agreementForm;

    public RegisterActivity() {
        super(false, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        emailEdit = (EditText) findViewById(R.id.activity_register_email);
        passwordEdit = (EditText) findViewById(R.id.activity_register_password);
        passwordRepeatEdit = (EditText) findViewById(R.id.activity_register_password_repeat);
        agreementForm = (RODORegulationsAgreementForm) findViewById(R.id.activity_register_agreements);
        findViewById(R.id.activity_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        boolean valid = true;
        if (StringUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEdit.setError(getString(R.string.ep_str_register_wrong_email));
            valid = false;
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            passwordEdit.setError(getString(R.string.ep_str_register_password_too_short, MIN_PASSWORD_LENGTH));
            valid = false;
        } else if (!password.equals(passwordRepeatEdit.getText().toString())) {
            passwordRepeatEdit.setError(getString(R.string.ep_str_register_passwords_differ));
            valid = false;
        }
        // & so that the agreement is marked too when the fields above are wrong
        if (valid & agreementForm.isValid()) {
            getWSTaskManager().executeGUITask(new RegisterGUITask(email, password), false);
        }
    }

    private void onRegistered() {
        Intent intent = new Intent(this, AccountWizardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean executeTask(int taskId) {
        if (taskId == TASK_REGISTER) {
            register();
            return true;
        }
        return false;
    }

    @Override
    public void onWebServiceException(Exception e, int taskId) {
        getInProgressComponentsManager().handleOnlyCommonExceptions(e, taskId);
    }

    private class RegisterGUITask implements Runnable {

        private final String email;

        private final String password;

        RegisterGUITask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        public void run() {
            getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_register_in_progress);
            try {
                User user = new RegisterTask(email, password).call();
                EPApplication.loginUser(user);
                // the new account's payer and default holder, which the wizard reads
                UserDataSynchronizer.synchronizeUserData();
                EPSharedPreferences.setLogin(email);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRegistered();
                    }
                });
            } catch (Exception e) {
                getInProgressComponentsManager().handleOnlyCommonExceptions(e, TASK_REGISTER);
            } finally {
                getInProgressComponentsManager().hideInProgressDialog();
            }
        }
    }
}
