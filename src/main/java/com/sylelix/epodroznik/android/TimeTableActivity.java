package com.sylelix.epodroznik.android;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.datamodel.TimeTableSearchingParams;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.forms.TimeTableSearchingParamsForm;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Timetables: the timetable form (scope, line and stop, day) and, under it, the departures the
 * server gives for that line at that stop on that day.
 */
public class TimeTableActivity extends MainStateActivity implements IWebServiceListener {

    private static final int TIME_TABLE_TASK_ID = 1;

    private TimeTableSearchingParamsForm form;
    private TextView resultView;

    public TimeTableActivity() {
        super(true, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        form = (TimeTableSearchingParamsForm) findViewById(R.id.activity_time_table_form);
        resultView = (TextView) findViewById(R.id.activity_time_table_result);
        findViewById(R.id.activity_time_table_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (form.isValid()) {
                    search();
                }
            }
        });
    }

    private void search() {
        final TimeTableSearchingParams params = form.getFormData();
        final PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
        final Callable<List<String>> call = new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return WebServiceHelper.getWebService().getTimeTable(params.getStop().getParent() != null
                        ? params.getStop().getParent().getName() : null, params.getStop().getStopName(),
                        params.getDate(), user);
            }
        };
        resultView.setText(R.string.ep_str_data_getting_in_progress);
        final Handler handler = new Handler();
        getWSTaskManager().executeGUITask(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> departures = getWSTaskManager().executeCallable(call).get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultView.setText(departures == null || departures.isEmpty()
                                    ? getString(R.string.ep_str_time_table_no_departures)
                                    : getString(R.string.ep_str_time_table_departures, TextUtils.join("  ", departures)));
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultView.setText(null);
                        }
                    });
                    getInProgressComponentsManager().handleOnlyCommonExceptions(e, TIME_TABLE_TASK_ID);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        form.refreshScope();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (form != null) {
            form.dispose();
        }
    }

    @Override
    public void onWebServiceException(Exception ex, int callId) {
        getInProgressComponentsManager().handleOnlyCommonExceptions(ex, callId);
    }

    @Override
    public boolean executeTask(int taskId) {
        search();
        return true;
    }
}
