package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.aldevex.activity.*;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.CansTantString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class WalletTest extends AppTest {
	void logIn() throws Exception {
		saveLogin("13800138000", "123456");
		AutoLogin.checkLogin(app);
		waitFor(() -> CansTantString.LOGINFLAG);
	}

	@Test
	public void walletTab() throws Exception {
		ShadowLog.stream = System.out;
		logIn();
		final MyqianbaoActivity w = Robolectric.buildActivity(MyqianbaoActivity.class, new Intent(app, MyqianbaoActivity.class)).setup().get();
		waitFor(() -> ((TextView) w.findViewById(R.id.my_qianbao_tv_ye)).getText().toString().contains("88.5"));
	}
}
