/*
 * Edits or creates a driver-licence record and hands it to the query screen. When the "flag" extra
 * is true, onCreate fills the form from a passed CarPerson. The slide switch updates txbj as it
 * moves. addCarPerson, called from the layout, validates the fields, builds a new CarPerson,
 * starts QueryCappersonRequstActivity and closes this screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.bean.CarPerson;
import com.aldevex.customview.MySlipSwitch;
import com.aldevex.utils.Util;

/**
 * 绑定驾照：姓名、身份证号、档案编号、驾龄、违章提醒，然后查询扣分和违章
 */
public class AddCarPersonActivity extends Activity {
	private EditText ed_xm, ed_sfzh, ed_dabh, ed_jl;
	private MySlipSwitch mySlipSwitch;
	/**
	 * Reminder flag sent with the record: 1 when the switch is on, 0 when off.
	 */
	private int txbj = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_carperson);
		View top_panel = findViewById(R.id.add_carperson_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		TextView top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		ed_xm = (EditText) findViewById(R.id.add_carperson_ed_zjmc);
		ed_sfzh = (EditText) findViewById(R.id.add_carperson_ed_sfzh);
		ed_dabh = (EditText) findViewById(R.id.add_carperson_ed_dabh);
		ed_jl = (EditText) findViewById(R.id.add_carperson_ed_jl);
		mySlipSwitch = (MySlipSwitch) findViewById(R.id.add_carperson_myslipswitch);
		mySlipSwitch.setImageResource(R.drawable.kai, R.drawable.guan, R.drawable.yuan);
		mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				txbj = isSwitchOn ? 1 : 0;
			}
		});
		//flag为true时修改驾照，否则绑定驾照
		if (getIntent().getBooleanExtra("flag", false)) {
			top_title.setText("修改驾照");
			CarPerson cp = (CarPerson) getIntent().getSerializableExtra("carPerson");
			ed_xm.setText(cp.getXm());
			ed_sfzh.setText(cp.getSfzmhm());
			ed_dabh.setText(cp.getDabh());
			// A stored driving age of 0 shows as an empty field, matching addCarPerson, which
			// saves an empty field back as 0.
			ed_jl.setText(cp.getJl() == 0 ? "" : cp.getJl() + "");
			// The switch starts on if either txbj or warntype is 1 on the stored record.
			txbj = cp.getTxbj() == 1 || cp.getWarntype() == 1 ? 1 : 0;
			mySlipSwitch.setSwitchState(txbj == 1);
		} else {
			top_title.setText("绑定驾照");
		}
	}

	/** 立即查询 */
	public void addCarPerson(View v) {
		String xm = ed_xm.getText().toString().trim();
		// Upper-cased before the length check, so a lower-case final x is stored as X; only the
		// length of 18 is tested, not the characters.
		String sfzh = ed_sfzh.getText().toString().trim().toUpperCase();
		String dabh = ed_dabh.getText().toString().trim();
		String jl = ed_jl.getText().toString().trim();
		if ("".equals(xm)) {
			Util.displayToast(this, "请输入姓名");
		} else if (sfzh.length() != 18) {
			Util.displayToast(this, "请输入18位身份证号");
		} else if ("".equals(dabh)) {
			Util.displayToast(this, "请输入档案编号");
		} else {
			CarPerson cp = new CarPerson();
			cp.setXm(xm);
			cp.setSfzmhm(sfzh);
			cp.setDabh(dabh);
			// Blank driving age becomes 0; this field is optional, unlike the name, ID number and
			// file number.
			cp.setJl("".equals(jl) ? 0 : Integer.parseInt(jl));
			cp.setTxbj(txbj);
			Intent intent = new Intent(this, QueryCappersonRequstActivity.class);
			intent.putExtra("CarPerson", cp);
			startActivity(intent);
			// Closes this form so that going back from the query screen skips it.
			finish();
		}
	}
}
