package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.task.LoginTask;

/**
 * Login screen: the user logs in with login and password (or registers, or goes on without an
 * account); RESULT_OK when a user is logged in. The login and, with auto login, the password are
 * kept for the next time. Credentials handed over by another app (EPSharedPreferences
 * shouldLogInTransferredAccount) are logged in at once.
 */
public class LoginActivity extends MainStateActivity implements IWebServiceListener {

    private static final int TASK_LOGIN = 1;

    private static final int REQUEST_REGISTER = 1;

    private EditText loginEdit;

    private EditText passwordEdit;

    private CheckBox autoLoginCheckBox;

    public LoginActivity() {
        super(false, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginEdit = (EditText) findViewById(R.id.activity_login_login);
        passwordEdit = (EditText) findViewById(R.id.activity_login_password);
        autoLoginCheckBox = (CheckBox) findViewById(R.id.activity_login_auto_login);

        findViewById(R.id.activity_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        findViewById(R.id.activity_login_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterActivity();
            }
        });
        findViewById(R.id.activity_login_without_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserProfileManager().switchToDefaultUser();
                onLoggedIn();
            }
        });

        loginEdit.setText(EPSharedPreferences.getLogin());
        autoLoginCheckBox.setChecked(EPSharedPreferences.isAutoLoginOn());
        if (EPSharedPreferences.isAutoLoginOn()) {
            passwordEdit.setText(EPSharedPreferences.getPassword());
        }

        if (savedInstanceState == null && EPSharedPreferences.shouldLogInTransferredAccount()) {
            EPSharedPreferences.setShouldLogInTransferredAccount(false);
            passwordEdit.setText(EPSharedPreferences.getPassword());
            logIn();
        }
    }

    private void logIn() {
        String login = loginEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        boolean valid = true;
        if (StringUtils.isEmpty(login)) {
            loginEdit.setError(getString(R.string.ep_str_login_field_required));
            valid = false;
        }
        if (StringUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.ep_str_login_field_required));
            valid = false;
        }
        if (valid) {
            getWSTaskManager().executeGUITask(new LoginGUITask(login, password, autoLoginCheckBox.isChecked()));
        }
    }

    /**
     * A user is logged in: RESULT_OK.
     */
    protected void onLoggedIn() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The registration ends in the account wizard, which hands its result on to this screen;
        // the new user is logged in whatever the wizard answers.
        if (requestCode == REQUEST_REGISTER && UserProfileManager.isRegisteredUser()) {
            onLoggedIn();
        }
    }

    @Override
    public boolean executeTask(int taskId) {
        if (taskId == TASK_LOGIN) {
            logIn();
            return true;
        }
        return false;
    }

    @Override
    public void onWebServiceException(Exception e, int taskId) {
        getInProgressComponentsManager().handleOnlyCommonExceptions(e, taskId);
    }

    private class LoginGUITask implements Runnable {

        private final String login;

        private final String password;

        private final boolean autoLogin;

        LoginGUITask(String login, String password, boolean autoLogin) {
            this.login = login;
            this.password = password;
            this.autoLogin = autoLogin;
        }

        @Override
        public void run() {
            getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_login_in_progress);
            try {
                User user = new LoginTask(login, password).call();
                EPApplication.loginUser(user);
                // the payer and holders in the store, as "my account" reads them
                UserDataSynchronizer.synchronizeUserData();
                EPSharedPreferences.setLogin(login);
                EPSharedPreferences.setPassword(autoLogin ? password : null);
                EPSharedPreferences.setAutoLogin(autoLogin);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoggedIn();
                    }
                });
            } catch (Exception e) {
                getInProgressComponentsManager().handleOnlyCommonExceptions(e, TASK_LOGIN);
            } finally {
                getInProgressComponentsManager().hideInProgressDialog();
            }
        }
    }
}
