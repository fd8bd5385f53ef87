package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.adapters.PriceDetailsAdapter;
import com.sylelix.epodroznik.android.adapters.RouteConnectionDetailAdapter;
import com.sylelix.epodroznik.android.adapters.StickHolder;
import com.sylelix.epodroznik.android.datamodel.InterchangeStick;
import com.sylelix.epodroznik.android.datamodel.Route;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.forms.CarrierView;
import com.sylelix.epodroznik.android.ui.components.forms.TariffView;
import com.sylelix.epodroznik.android.ui.components.items.StickItemBase;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * One search result (its index in the data store comes in SEARCH_RESULT_INTENT_KEY): the route tab
 * (its sticks and changes) and the price tab (each stick's price and discounts, from the server).
 * A stick's carrier row opens the carrier's card with its tariffs. "Navigate" starts the
 * navigation of the connection, "buy" goes on as the result row's buy button does.
 */
public class ConnectionDetailsActivity extends MainStateActivity implements IWebServiceListener, StickItemBase.IListener {

    private static final int PRICE_DETAILS_TASK_ID = 1;

    private SingleSearchingResult result;
    private int index;
    private ListView list;
    private RouteConnectionDetailAdapter routeAdapter;
    private PriceDetailsAdapter priceAdapter;
    private List<StickPriceDetails> priceDetails;

    public ConnectionDetailsActivity() {
        super(true, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_details);
        index = getIntent().getIntExtra(ConnectionSearchResultActivity.SEARCH_RESULT_INDEX_KEY, -1);
        result = EPApplication.getDataStore().getConnectionSingleSearchingResult(index);
        if (result == null) {
            finish();
            return;
        }
        StickGraphicsProvider graphics = DI.INSTANCE.getStickGraphicsProvider();
        ((TextView) findViewById(R.id.activity_connection_details_relation)).setText(getString(
                R.string.ep_str_search_result_relation, result.getFirstStick().getSourceStop().getStopName(),
                result.getLastStick().getTargetStop().getStopName()));
        list = (ListView) findViewById(R.id.activity_connection_details_list);

        routeAdapter = new RouteConnectionDetailAdapter(this, graphics, this);
        List<StickWithSellingData> sticks = result.getSticks();
        for (int i = 0; i < sticks.size(); i++) {
            if (i > 0) {
                routeAdapter.add(new InterchangeStick(), null);
            }
            List<Stick> simpleSticks = sticks.get(i).getSimpleSticks();
            for (int j = 0; j < simpleSticks.size(); j++) {
                routeAdapter.add(new StickHolder(simpleSticks.get(j), i, j, simpleSticks.size()), new Route());
            }
        }
        routeAdapter.setStickCount(sticks.size());
        priceAdapter = new PriceDetailsAdapter(this, graphics, this);
        list.setAdapter(routeAdapter);

        ((RadioGroup) findViewById(R.id.activity_connection_details_tabs)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        list.setAdapter(checkedId == R.id.activity_connection_details_tab_price ? priceAdapter : routeAdapter);
                    }
                });

        findViewById(R.id.activity_connection_details_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectionDetailsActivity.this, NavigationActivity.class);
                intent.putExtra(ConnectionSearchResultActivity.SEARCH_RESULT_INDEX_KEY, index);
                startActivity(intent);
            }
        });
        View buy = findViewById(R.id.activity_connection_details_buy);
        buy.setVisibility(result.getResultCanBeBought() == SingleSearchingResult.ESellingStatus.SELLABLE ? View.VISIBLE : View.GONE);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionSearchResultActivity.buy(ConnectionDetailsActivity.this, result, index);
            }
        });
        loadPriceDetails();
    }

    private void loadPriceDetails() {
        final PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
        final int resultId = result.getId();
        final Callable<List<StickPriceDetails>> call = new Callable<List<StickPriceDetails>>() {
            @Override
            public List<StickPriceDetails> call() throws Exception {
                return WebServiceHelper.getWebService().getConnectionPriceDetails(resultId, user);
            }
        };
        final Handler handler = new Handler();
        getWSTaskManager().executeGUITask(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<StickPriceDetails> answer = getWSTaskManager().executeCallable(call).get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fillPrices(answer);
                        }
                    });
                } catch (Exception e) {
                    getInProgressComponentsManager().handleOnlyCommonExceptions(e, PRICE_DETAILS_TASK_ID);
                }
            }
        });
    }

    private void fillPrices(List<StickPriceDetails> details) {
        priceDetails = details;
        priceAdapter.clear();
        List<StickWithSellingData> sticks = result.getSticks();
        for (int i = 0; i < sticks.size(); i++) {
            priceAdapter.add(sticks.get(i), details != null && i < details.size() ? details.get(i) : new StickPriceDetails());
        }
    }

    /**
     * The card of the carrier of the sellable stick the tapped stick belongs to, with its tariffs.
     */
    @Override
    public void onCarrierInfoClicked(Stick stick) {
        List<StickWithSellingData> sticks = result.getSticks();
        StickPriceDetails details = null;
        for (int i = 0; i < sticks.size() && priceDetails != null && i < priceDetails.size(); i++) {
            if (sticks.get(i).getSimpleSticks().contains(stick)) {
                details = priceDetails.get(i);
            }
        }
        if (details == null || details.getCarrierCard() == null) {
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        CarrierView carrierView = new CarrierView(this);
        carrierView.setCarrier(details.getCarrierCard(), null);
        carrierView.setController(null);
        content.addView(carrierView);
        if (details.getTariffs() != null) {
            for (Tariff tariff : details.getTariffs()) {
                TariffView tariffView = new TariffView(this);
                tariffView.fill(tariff, null, false, true, true);
                content.addView(tariffView);
            }
        }
        ButtonDialog dialog = DialogUtils.createInfoViewDialog(this, getString(R.string.ep_str_search_carrier_info), content);
        dialog.setOnButtonClickListener(new OnDialogResultListener() {
            @Override
            public void onDialogResult(DialogBase dialog, int which, int param) {
                dialog.hide();
            }
        });
        dialog.show();
    }

    @Override
    public void onWebServiceException(Exception ex, int callId) {
        getInProgressComponentsManager().handleOnlyCommonExceptions(ex, callId);
    }

    @Override
    public boolean executeTask(int taskId) {
        loadPriceDetails();
        return true;
    }
}
