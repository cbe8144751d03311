// Stand-in for the U付 (Umpay) credit-card payment screen: it returns at once without paying (any result but 88888 is unpaid).
package com.umpay.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UmpayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("UmpayActivity", "U付未支付, tradeNo=" + getIntent().getStringExtra("tradeNo"));
		setResult(RESULT_CANCELED, new Intent().putExtra("umpResultMessage", "未支付"));
		finish();
	}
}
