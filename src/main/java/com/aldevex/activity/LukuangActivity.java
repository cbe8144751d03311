/*
 * Shows road-condition text parsed from the JSON string passed in the "dataString" extra, in city
 * mode when the "flag" extra is true and in highway mode otherwise. initView wires the title bar
 * and then calls shinei or gaosu. Each of these builds a numbered list in ggText and keeps its
 * first entry as share text in snString or gsString. The right title button sends that text
 * through a share chooser. A non-success status hides the share button, and unparsable JSON closes
 * the screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LukuangActivity extends Activity {

	public static final String TAG = "LukuangActivity";

	private TextView top_title;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView lukuang_text;
	/**
	 * Accumulates the numbered list and starts empty, so each parse call appends to whatever is
	 * already there.
	 */
	private String ggText = "";
	private Dialog dialog = null;
	/**
	 * Chooses both which parser runs and which saved string the share button sends.
	 */
	boolean flag = false;
	String dataString = "";
	String gsString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lukuang_detail);
		flag = getIntent().getBooleanExtra("flag", false);

		dataString = getIntent().getStringExtra("dataString");
		
		initView();
	}

	protected void initView() {
		// top_panel
		top_panel = findViewById(R.id.lukuang_detail_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("分享");
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		lukuang_text = (TextView) findViewById(R.id.lukuang_text);

		dialog = Util.createLoadingDialog(LukuangActivity.this, "请稍候。。。");

		if (flag) {
			top_title.setText("市内路况");
			shinei();
		} else {
			top_title.setText("高速路况");
			gaosu();
		}
	}

	public void shinei() {
		try {
			JSONObject json = new JSONObject(dataString);
			String status = json.optString("status");
			String message = json.optString("message");
			// Example: two entries with remark A, addTime T1 and remark B, addTime T2 give "1、A
			// T1\n\n2、B  T2\n\n", and snString becomes "A  T1".
			if ("200".equals(status)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				if (dataJsonArray.length() != 0) {
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject iObject = dataJsonArray.getJSONObject(i);
						ggText = ggText + (i + 1) + "、"
								+ iObject.optString("remark") + "  "
								+ iObject.optString("addTime") + "\n\n";
						// Only the first entry becomes the share text.
						if (i == 0) {
							JSONObject jsonObject = dataJsonArray
									.getJSONObject(0);
							snString = iObject.optString("remark") + "  "
									+ iObject.optString("addTime");
						}
					}
					lukuang_text.setText(ggText);

				} else
					Util.displayToast(LukuangActivity.this, message);
			} else if ("201".equals(status)) {
				// Status 201 shows the message and also uses it as share text; the share button
				// stays visible.
				snString = message;
				lukuang_text.setText(message);
			} else {
				lukuang_text.setText(message);
				// Every other status hides the share button, since there is nothing to share.
				right_button.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// Malformed JSON closes the screen without a message.
			finish();
		}
	}

	/**
	 * Like shinei, but each entry joins name, no and message with no separators, followed by a
	 * space and addtime. There is no 201 branch, so any non-200 status hides the share button.
	 */
	public void gaosu() {
		try {
			JSONObject json = new JSONObject(dataString);
			String status = json.optString("status");
			String message = json.optString("message");
			if ("200".equals(status)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				if (dataJsonArray.length() != 0) {
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject iObject = dataJsonArray.getJSONObject(i);

						ggText = ggText + (i + 1) + "、"
								+ iObject.optString("name")
								+ iObject.optString("no")
								+ iObject.optString("message") + " "
								+ iObject.optString("addtime") + "\n\n";
						if (i == 0) {
							JSONObject jsonObject = dataJsonArray
									.getJSONObject(0);
							gsString = iObject.optString("name")
									+ iObject.optString("no")
									+ iObject.optString("message") + " "
									+ iObject.optString("addtime");
						}
					}
					lukuang_text.setText(ggText);

				} else
					Util.displayToast(LukuangActivity.this, message);
			} else {
				lukuang_text.setText(message);
				right_button.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			finish();
		}
	}

	/**
	 * City-mode share text; it is set only by a 200 reply with entries or by status 201.
	 */
	String snString = "";
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				if (flag) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					intent.putExtra(Intent.EXTRA_TEXT, snString
							+ ",【畅途客户端】http://www.carapp.example/app/");
					// The chooser title is the activity title, and the fixed app suffix is
					// appended to whichever share string flag selects.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LukuangActivity.this.startActivity(Intent.createChooser(
							intent, getTitle()));
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					intent.putExtra(Intent.EXTRA_TEXT, gsString
							+ ",【畅途客户端】http://www.carapp.example/app/");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LukuangActivity.this.startActivity(Intent.createChooser(
							intent, getTitle()));
				}

				break;
			}

		}
	};

	private void share(String sms, Uri uri) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// With an image uri the intent carries the stream, an image type and an "sms_body" extra;
		// without one it is plain text. EXTRA_TEXT is set in both cases.
		if (uri != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/*");
			shareIntent.putExtra("sms_body", sms);
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, sms);
		startActivity(shareIntent);
	}

}
