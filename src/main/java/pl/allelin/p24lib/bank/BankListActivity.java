package pl.allelin.p24lib.bank;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.texts.Texts;
import pl.allelin.p24lib.util.PaymentUtils;

/**
 * Activity z ustawieniami odczytu hasel SMS, zapisywania danych logowania i styli mobilnych
 * oraz lista konfiguracji bankow.
 */
public class BankListActivity extends Activity {
    private P24Config p24Config;
    private ListView listView;
    BankListAdapter adapter;
    private CheckBox storeLoginCheckBox, smsCheckBox, mobileStylesCheckBox;
    // Rodzaj styli w momencie utworzenia aktywnosci, porownywany w finish().
    private int initialState;

    List<IBankConfig> configList = new ArrayList<IBankConfig>();


    /**
     * Metoda finish() zostala rozszerzona o sprawdzenie czy uzytkownik zmienil
     * domyslny rodzaj styli, jesli tak nalezy ustawic rezultat dzialania aktywnosci.
     */
    @Override
    public void finish() {
        // Compared with the styles mode captured at the end of onCreate; if the styles checkbox
        // changed it, the result is 120 instead of RESULT_OK, so the caller can tell the mode
        // changed.
        if (initialState != PaymentUtils.getStylesMode(this)) {
            setResult(120);
        } else {
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read without checks. A missing P24CONFIG leaves p24Config null, and the
        // option checks below then hide all three checkboxes.
        configList = (List<IBankConfig>) getIntent().getSerializableExtra("CONFIG_LIST");
        p24Config = (P24Config) getIntent().getSerializableExtra("P24CONFIG");

        setTitle(Texts.bankListTitle);

        LinearLayout vLayout = new LinearLayout(this);
        vLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        vLayout.setOrientation(LinearLayout.VERTICAL);

        // Margins are given in dp and converted to pixels, so spacing scales with screen density.
        int val10dip = PaymentUtils.dpToPx(this, 10);

        smsCheckBox = new CheckBox(BankListActivity.this);
        smsCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        smsCheckBox.setText(Texts.readSmsLabel);
        ((LinearLayout.LayoutParams) smsCheckBox.getLayoutParams()).setMargins(val10dip, val10dip, val10dip, 0);
        vLayout.addView(smsCheckBox);

        storeLoginCheckBox = new CheckBox(BankListActivity.this);
        storeLoginCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        storeLoginCheckBox.setText(Texts.storeLoginLabel);
        ((LinearLayout.LayoutParams) storeLoginCheckBox.getLayoutParams()).setMargins(val10dip, val10dip, val10dip,
                val10dip);
        vLayout.addView(storeLoginCheckBox);

        mobileStylesCheckBox = new CheckBox(BankListActivity.this);
        mobileStylesCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mobileStylesCheckBox.setText(Texts.mobileStylesLabel);
        ((LinearLayout.LayoutParams) mobileStylesCheckBox.getLayoutParams()).setMargins(val10dip, val10dip, val10dip,
                val10dip);
        vLayout.addView(mobileStylesCheckBox);

        TextView storedLoginDetails = new TextView(BankListActivity.this);
        storedLoginDetails.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        storedLoginDetails.setGravity(Gravity.CENTER_HORIZONTAL);
        storedLoginDetails.setText(Texts.storedLoginHeader);
        storedLoginDetails.setTextAppearance(this, android.R.attr.textAppearanceMedium);
        int val5dip = PaymentUtils.dpToPx(this, 5);
        ((LinearLayout.LayoutParams) storedLoginDetails.getLayoutParams())
                .setMargins(0, val5dip, 0, val5dip);
        vLayout.addView(storedLoginDetails);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        listView = new ListView(this);
        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        frameLayout.addView(listView);

        TextView emptyTextView = new TextView(this);
        emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText(Texts.emptyListText);

        frameLayout.addView(emptyTextView);

        vLayout.addView(frameLayout);
        // The empty text sits in the same FrameLayout as the list; setEmptyView shows it only
        // while the adapter has no rows.
        listView.setEmptyView(emptyTextView);

        setContentView(vLayout);

        // Each checkbox is set from the stored setting before its listener is attached, so this
        // setChecked does not fire the listener and rewrite the setting.
        storeLoginCheckBox.setChecked(PaymentUtils.getStoreCredentialsMode(this) == 1);
        storeLoginCheckBox.setOnCheckedChangeListener(new StoreLoginCheckedListener(this));

        smsCheckBox.setChecked(PaymentUtils.getReadSmsMode(this) == 1);
        smsCheckBox.setOnCheckedChangeListener(new ReadSmsCheckedListener(this));

        // Checked means stored styles mode 0; any non-zero mode shows as unchecked.
        mobileStylesCheckBox.setChecked(!(PaymentUtils.getStylesMode(this) != 0));
        mobileStylesCheckBox.setOnCheckedChangeListener(new MobileStylesCheckedListener(this));

        if (p24Config == null || !p24Config.getReadSmsPasswords()) {
            smsCheckBox.setVisibility(View.GONE);
        }
        // With login storage off, the header and the list frame are hidden along with the
        // checkbox.
        if (p24Config == null || !p24Config.getStoreLoginData()) {
            storeLoginCheckBox.setVisibility(View.GONE);
            storedLoginDetails.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
        if (p24Config == null || !p24Config.isUseMobileStyles()) {
            mobileStylesCheckBox.setVisibility(View.GONE);
        }


        adapter = new BankListAdapter(this);
        listView.setAdapter(adapter);

        // Baseline for finish(), read after the checkboxes are initialised, which does not change
        // the mode.
        initialState = PaymentUtils.getStylesMode(this);
    }


}
