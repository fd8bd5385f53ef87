/*
 * Finishes immediately with RESULT_OK and shows no UI, so a caller waiting for its result always
 * sees success.
 */
package com.sylelix.epodroznik.android;

import android.app.Activity;
import android.os.Bundle;

public class DummyMoneyBoxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_OK);
		finish();

	}

}
