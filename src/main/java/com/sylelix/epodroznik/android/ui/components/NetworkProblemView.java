/*
 * Shows a message and a retry button for a failed web-service task, plus a button that opens the
 * wireless settings when there is no connection. The fill method sets the message and remembers
 * the task id. A retry click passes that id back to the executor, then hides the parent dialog, or
 * hides this view when no dialog is set. onDialogChange stores the hosting dialog, and
 * onAttachedToWindow uses it to size the view: wrap content inside a dialog, fill the parent
 * otherwise. Call fill before retry can be pressed; until then taskId keeps its default of zero.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;

public class NetworkProblemView extends RelativeLayout implements IComponentDialogContent {

    public static final int EXCEPTION_TYPE_TIME_OUT = 1;

    public static final int EXCPETION_TYPE_NO_CONNECTION = 2;

    public static final int EXCPETION_TYPE_SYNC = 3;

    private IWebServiceListener executor;

    private int taskId;

    private TextView infoTextView;

    private Button networkSettingsButton;

    private DialogBase parentDialog;

    /**
     * The layout is inflated before retrieveComponenets runs, because findViewById finds nothing
     * until the children exist.
     */
    public NetworkProblemView(Context context, IWebServiceListener executor) {
        super(context);
        initializeLayoutBasics(context);
        retrieveComponenets();
        this.executor = executor;
    }

    private void initializeLayoutBasics(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.component_network_problem, this);
    }

    /**
     * Example: fill(EXCPETION_TYPE_NO_CONNECTION, 5) shows the no-connection text and the settings
     * button, and a later retry calls executeTask(5). An unknown type throws
     * IllegalStateException, but taskId has already been stored by then.
     */
    public void fill(int problemType, int taskId) {
        this.taskId = taskId;
        switch (problemType) {
        case EXCEPTION_TYPE_TIME_OUT:
            infoTextView.setText(R.string.ep_str_network_problem_timeout);
            networkSettingsButton.setVisibility(View.GONE);
            break;
        case EXCPETION_TYPE_NO_CONNECTION:
            infoTextView.setText(R.string.ep_str_network_problem_no_connection);
            networkSettingsButton.setVisibility(View.VISIBLE);
            break;
        case EXCPETION_TYPE_SYNC:
            infoTextView.setText(R.string.ep_str_login_problem);
            networkSettingsButton.setVisibility(View.GONE);
            break;
        default:
            throw new IllegalStateException("Not known problem type");
        }
    }

    private void retrieveComponenets() {
        infoTextView = (TextView) findViewById(R.id.component_network_problem_info);

        // One listener serves both buttons and branches on the clicked view's id.
        android.view.View.OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.component_network_problem_retry:
                    boolean wasReexecuted = executor.executeTask(taskId);
                    // A false result is only logged, with an exception attached for its stack
                    // trace; the view is hidden either way.
                    if (!wasReexecuted) {
                        final String problem = "executeTask returned false. Executor: " + executor.getClass().getName() + ", TaskId: " + taskId; 
                        Log.e("NetworkProblemView", problem, new IllegalStateException(problem));
                    }
                    // Inside a dialog the whole dialog is hidden; standalone, only this view is
                    // collapsed.
                    if (parentDialog != null) {
                        parentDialog.hide();
                    } else {
                    setVisibility(View.GONE);
                    }
                    break;
                case R.id.component_network_problem_setting:
                    Intent intentOpenWifiSetting = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    getContext().startActivity(intentOpenWifiSetting);
                    break;
                }

            }
        };
        networkSettingsButton = (Button) findViewById(R.id.component_network_problem_setting);
        networkSettingsButton.setOnClickListener(clickListener);
        findViewById(R.id.component_network_problem_retry).setOnClickListener(clickListener);

    }

    /**
     * Replaces the executor that the next retry click calls; otherwise the executor from the
     * constructor is used.
     */
    public void setExecutor(IWebServiceListener executor) {
        this.executor = executor;
    }

    /**
     * The dialog stored here decides both what retry hides and which height is used on attach, so
     * it must be set before the view is attached.
     */
    @Override
    public void onDialogChange(DialogBase dialog) {
        parentDialog = dialog;
    }

    @Override
    public void onDialogVisibilityChange(boolean isVisible) {
        // Nothing to do.
    }

    @Override
    protected void onAttachedToWindow() {
        // The height is adjusted before super.onAttachedToWindow, and the params are then set
        // again so the new height takes effect in layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (parentDialog != null) {
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = LayoutParams.MATCH_PARENT;
            }
        }
        super.onAttachedToWindow();
        setLayoutParams(layoutParams);
    }

}
