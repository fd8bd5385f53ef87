package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.ThirdPartyLicensesView;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends MainStateActivity implements OnDialogResultListener {
	private String epWebURL;
	private TwoButtonDialog dialog;
	private RegulationsController regulationsController;

	public AboutActivity() {
		super(true, false);
		// The address is read once here, so a value set on the properties after this activity is
		// built does not reach visitPage.
		epWebURL = DI.INSTANCE.getAppProperties().getEpWebURL();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before setupComponents, because every setup step looks up
		// its views with findViewById.
		setContentView(R.layout.activity_about);

		setupComponents();
	}

	@Override
	public void onDialogResult(DialogBase dialog, int button, int actionId) {
		// Any button just hides the dialog; button and actionId are not checked.
		dialog.hide();
	}

	private void setupComponents() {
		// Created before the button handlers that call it are wired.
		regulationsController = new RegulationsController(this);

		// The dialog is built first so that the third-party licenses button has one to show.
		setupDialog();
		setupVisitPage();
		setupLicense();
		setupThirdPartyLicenses();
		setupSalesRegulations();
		setupPrivacyPolicy();
		setupPersonalData();
		setupVersion();
		setupCopyright();
	}

	private void setupVersion() {
		TextView versionView = findViewById(R.id.activity_about_version_text_view);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		versionView.setText(getResources().getString(R.string.ep_str_about_version) + " " + version);
	}

	private void setupCopyright() {
		TextView copyrightTextView = findViewById(R.id.activity_about_copyright_text_view);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		copyrightTextView.setText(getResources().getString(R.string.ep_str_about_copyright, sdf.format(new Date())));
	}

	private void setupDialog() {
		dialog = DialogUtils.createTwoButtonDialog(this, null, null);
		// Only the first button gets a label; the second is passed null.
		dialog.setButtonsLabels(getResources().getString(R.string.ep_str_button_ok), null);
		dialog.setFullscreen(true);

		// Routes button presses to onDialogResult, which hides the dialog.
		dialog.setOnButtonClickListener(this);
	}

	private void setupVisitPage() {
		findViewById(R.id.about_visit_page_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitPage();
			}
		});
	}
	
	private void setupLicense() {
		findViewById(R.id.about_license_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLicense();
			}
		});
	}
	
	private void setupThirdPartyLicenses() {
		findViewById(R.id.about_third_party_licenses_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showThirdPartyLicenses();
			}
		});
	}
	
	private void setupSalesRegulations() {
		findViewById(R.id.about_sales_regulations_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegulations();
			}
		});
	}

	private void setupPrivacyPolicy() {
		findViewById(R.id.about_privacy_policy_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrivacyPolicy();
			}
		});
	}
	
	private void setupPersonalData() {
		findViewById(R.id.about_personal_data_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPersonalDataUsage();
			}
		});
	}

	private void visitPage() {
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(epWebURL));
		// Wrapped in a chooser with an empty title, so the user picks the app that opens the page.
		startActivity(Intent.createChooser(webIntent, ""));
	}

	private void showLicense() {
		regulationsController.onAppLicenceClicked();
	}

	private void showThirdPartyLicenses() {
		dialog.setTitle(getResources().getString(R.string.ep_str_about_third_party_licenses));
		// A new view is built on every press, and it replaces the dialog's content.
		ThirdPartyLicensesView licenses = new ThirdPartyLicensesView(this);

		dialog.setContent(licenses, 0);
		dialog.show();
	}
	
	private void showRegulations() {
		regulationsController.onTicketRegulationsClicked(null);
	}

	private void showPersonalDataUsage() {
		regulationsController.onPersonalDataUsageClicked();
	}

	private void showPrivacyPolicy() {
		regulationsController.onPrivacyPolicyClicked();
	}
}
