/*
 * Lets the user add a new frequent passenger, or edit one passed in through the intent extras
 * "flag" and "TicketPerson". The passenger-type spinner chooses the form's mode. The adult mode
 * loads five certificate types and a typed number field. The child mode loads a single type and a
 * birth-date button. bool1 records the active mode and decides what is sent as CertNo. The
 * top-right button validates the form and posts an add or update request. A "405" reply opens
 * LoginActivity, and onActivityResult retries the same operation when login returns result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevex.bean.IdAndText;
import com.aldevex.bean.TicketPerson;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改机票常用联系人
 */
public class TicketAddPersonActivity extends Activity {
	private static final String TAG="TicketAddPersonActivity";
	
	private View top_panel;
	private Button left_button;
	private TextView top_title;
	private Button right_button;
	private TextView www;
	
	private EditText et_name,et_zjhm,et_phone;
	private Spinner sp_zjlx,sp_cjrlx;
	private RelativeLayout rlay_et,rlay_btn;
	private Button btn_select_date;
	
	private Dialog dialog=null;
	
	/**
	 * Id of the current passenger type ("0" adult, "1" child), sent as PassengerType; it starts
	 * null in new mode and also lets the type listener ignore a repeat selection of the same type.
	 */
	private String str_cjrlx;
	/**
	 * Holds the display text of the selected certificate type, not its id, and that text is what
	 * the server receives as CertType.
	 */
	private String str_zjlx="";
	
	/**
	 * True in edit mode; it is read from the intent before initView runs, because initView fills
	 * the form from ticketPerson only when it is set.
	 */
	boolean flag=false;
	private TicketPerson ticketPerson=null;//bundle中取出来的对象
	private String persenId="";//乘机人id
	
	private ArrayAdapter<IdAndText> lxAdapter=null;
	List<IdAndText> list=null;
	private ArrayAdapter<IdAndText> zjAdapter=null;
	List<IdAndText> zjList=null;
	
	Calendar calendar =null;//当前时间的日历对象
	/**
	 * True when the adult list is loaded and the number is typed in et_zjhm; false for the child
	 * list, where CertNo carries the birth date shown on btn_select_date.
	 */
	Boolean bool1=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.activity_ticket_add_person);
		calendar=Calendar.getInstance();
		
		flag=getIntent().getBooleanExtra("flag", false);
		if(flag){
			ticketPerson=(TicketPerson) getIntent().getSerializableExtra("TicketPerson");//获得的是对象！	
		}
		
		initView();
		
		// Records only the chosen type's text; the id is logged but never sent.
		sp_zjlx.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String id=((IdAndText)sp_zjlx.getSelectedItem()).getId();
				String text=((IdAndText)sp_zjlx.getSelectedItem()).getText();
				Log.i(TAG, "id11:"+id+",text11:"+text);
				str_zjlx=text;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Rebuilds the certificate list only when the type id actually changes. In edit mode
		// initView has already set str_cjrlx to the stored type, so reporting that same selection
		// returns early instead of reloading the list and losing the restored certificate choice.
		sp_cjrlx.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String spStr=sp_cjrlx.getSelectedItem().toString();
				Log.i(TAG, "乘机人id:"+position+" , "+spStr);
				String id=((IdAndText)sp_cjrlx.getSelectedItem()).getId();
				if(id.equals(str_cjrlx)){
					return;
				}
				str_cjrlx=id;
				String text=((IdAndText)sp_cjrlx.getSelectedItem()).getText();
				Log.i(TAG, "id:"+id+",text:"+text);
				if(id.equals("0")){
					loadAdultCertTypes();
				}else if(id.equals("1")){
					loadChildCertTypes();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * 成人的证件类型：身份证，护照，军官证，士兵证，台胞证
	 */
	public void loadAdultCertTypes(){
		// Builds a fresh list and adapter on each call, shows the number field, hides the date
		// button and switches bool1 to typed-number mode.
		zjList=new ArrayList<IdAndText>();
		zjList.add(new IdAndText("0", "身份证"));
		zjList.add(new IdAndText("1", "护照"));
		zjList.add(new IdAndText("2", "军官证"));
		zjList.add(new IdAndText("3", "士兵证"));
		zjList.add(new IdAndText("4", "台胞证"));
		zjAdapter=new ArrayAdapter<IdAndText>(TicketAddPersonActivity.this, android.R.layout.simple_spinner_item, zjList);
		zjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_zjlx.setAdapter(zjAdapter);
		
		rlay_btn.setVisibility(RelativeLayout.GONE);
		rlay_et.setVisibility(RelativeLayout.VISIBLE);
		
		bool1=true;
	}
	
	/**
	 * 儿童的证件类型：其他
	 */
	public void loadChildCertTypes(){
		// The child list has one entry with id "5"; the date button replaces the number field and
		// bool1 switches to birth-date mode.
		zjList=new ArrayList<IdAndText>();
		zjList.add(new IdAndText("5", "其他"));
		zjAdapter=new ArrayAdapter<IdAndText>(TicketAddPersonActivity.this, android.R.layout.simple_spinner_item, zjList);
		zjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_zjlx.setAdapter(zjAdapter);
		
		rlay_btn.setVisibility(RelativeLayout.VISIBLE);
		rlay_et.setVisibility(RelativeLayout.GONE);
		
		bool1=false;
	}
	
	
	/**
	 * Binds the views, wires all three buttons to clickListener and fills the passenger-type
	 * spinner. In edit mode it also restores the stored passenger.
	 */
	protected void initView() {
		top_panel =findViewById(R.id.ticket_add_person_panel_top);
		left_button=(Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button=(Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("保存");
		right_button.setOnClickListener(clickListener);
		
		top_title=(TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("常用乘机人");
		
		et_name=(EditText) findViewById(R.id.ticket_add_person_et_name);
		et_zjhm=(EditText) findViewById(R.id.ticket_add_person_et_zjhm);
		et_phone=(EditText) findViewById(R.id.ticket_add_person_et_phonee);
		
		sp_zjlx=(Spinner) findViewById(R.id.ticket_add_person_sp_zjlx);
		sp_cjrlx=(Spinner) findViewById(R.id.ticket_add_person_sp_cjrlx);
		
		rlay_et=(RelativeLayout) findViewById(R.id.ticket_add_person_et);
		rlay_btn=(RelativeLayout) findViewById(R.id.ticket_add_person_btn);
		
		btn_select_date=(Button) findViewById(R.id.ticket_add_person_btn_csnyr);
		btn_select_date.setOnClickListener(clickListener);
		
		list=new ArrayList<IdAndText>();
		list.add(new IdAndText("0", "成人"));
		list.add(new IdAndText("1", "儿童"));
		lxAdapter=new ArrayAdapter<IdAndText>(TicketAddPersonActivity.this, android.R.layout.simple_spinner_item, list);
		lxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_cjrlx.setAdapter(lxAdapter);
		
		// Edit mode: the stored id becomes persenId, which update later sends as FID.
		if(flag){
			right_button.setText("修改");
			int pType=ticketPerson.getPassengerType();//乘机人类型
			String cjrlx=ticketPerson.getPassengerName();//乘机人姓名
			
			Log.i(TAG, "pType:"+pType+" cType:"+ticketPerson.getCertType()+" cjrlx:"+cjrlx);
			
			persenId=ticketPerson.getId()+"";
			et_name.setText(ticketPerson.getPassengerName());
			et_phone.setText(ticketPerson.getPhone());
			et_zjhm.setText(ticketPerson.getCertNo());
			sp_cjrlx.setSelection(pType, true);
			// Set to the id matching the spinner position, so the type listener sees no change for
			// this selection.
			str_cjrlx=pType+"";
			
			if(pType==0){
				loadAdultCertTypes();
			}else if(pType==1){
				loadChildCertTypes();
				// For a child the stored CertNo holds the birth date, so it goes back onto the
				// date button rather than the number field.
				btn_select_date.setText(ticketPerson.getCertNo());
			}
			//修改时选中乘机人原有的证件类型
			for(int i=0;i<zjList.size();i++){
				if(zjList.get(i).getText().equals(ticketPerson.getCertType())){
					sp_zjlx.setSelection(i);
				}
			}
		}else{
			right_button.setText("保存");
		}
		
	}
	
	/**
	 * Runs checkNull first, then the mode-specific check: a typed number in adult mode, or a
	 * picked date in child mode. Only when both pass is the add request sent.
	 */
	public void addPerson(){
		if(checkNull()){
			if(bool1){
				String result=et_zjhm.getText().toString().trim();
				if(result.equals("")){
					Util.displayToast(TicketAddPersonActivity.this, "请输入证件号码！");
				}else{
					add();
				}
			}else{
				String csrq=btn_select_date.getText().toString().trim();
				// The button still shows this label until a date is picked, so equality means no
				// birth date was chosen.
				if("选择出生年月日".equals(csrq)){
					Util.displayToast(TicketAddPersonActivity.this, "请选择出生年月日！");
				}else{
					add();
				}
			}
		}
	}
	
	/**
	 * Shows a loading dialog, reads every field and posts an "AddFerquent" action. Both the typed
	 * number and the date are read, but bool1 decides which one goes out as CertNo.
	 */
	public void add(){
		dialog=Util.createLoadingDialog(TicketAddPersonActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		String name=et_name.getText().toString().trim();
		String phoone=et_phone.getText().toString().trim();
		String zjhm=et_zjhm.getText().toString().trim();
		String date=btn_select_date.getText().toString().trim();
		
		params.put("a", "AddFerquent");
		params.put("PassengerName", name);//姓名
		params.put("Phone", phoone);//手机号
		Log.i(TAG, "证件类型："+str_zjlx+"  乘机人类型："+str_cjrlx);
		params.put("PassengerType", str_cjrlx);
		params.put("CertType", str_zjlx);
		if(bool1){//编辑证件号码
			params.put("CertNo", zjhm);
		}else{//选择出生年月日
			params.put("CertNo", date);
		}
		
		Log.i(TAG, "");
		
		// The dialog is dismissed on every outcome. Only status "200" finishes the screen. Other
		// statuses and parse errors leave the user on the form with a message.
		chlient.chlientPost("http://api.example:1753/Flights/AppFrequentFlyer.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "添加乘机人："+content);
				dialogDismiss();
				
				if(content.length()!=0){
					try {
						JSONObject json=new JSONObject(content);
						String status=json.optString("status");
						String message=json.optString("message");
						
						if("200".equals(status)){
							Util.displayToast(TicketAddPersonActivity.this, message);
							Intent intent=new Intent();
							// Result code 10 tells the calling screen that a passenger was saved.
							setResult(10, intent);
							TicketAddPersonActivity.this.finish();
						}else if("405".equals(status)){
							dialogDismiss();
							Intent intent=new Intent(TicketAddPersonActivity.this,LoginActivity.class);
							// Request code 10 marks this as a login for an add, so a successful
							// login reruns addPerson with the form contents intact.
							TicketAddPersonActivity.this.startActivityForResult(intent, 10);
						}else{
							Util.displayToast(TicketAddPersonActivity.this, message);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(TicketAddPersonActivity.this, "数据格式有误!");
						dialogDismiss();
					}	
				}else{
					Util.displayToast(TicketAddPersonActivity.this, "无数据返回!");
					dialogDismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(TicketAddPersonActivity.this, R.string.netNull);
			}
		});
	}
	
	/**
	 * Same validation chain as addPerson, ending in update instead of add.
	 */
	public void updatePerson(){
		if(checkNull()){
			if(bool1){
				String result=et_zjhm.getText().toString().trim();
				if(result.equals("")){
					Util.displayToast(TicketAddPersonActivity.this, "请输入证件号码！");
				}else{
					update();
				}
			}else{
				String csrq=btn_select_date.getText().toString().trim();
				if("选择出生年月日".equals(csrq)){
					Util.displayToast(TicketAddPersonActivity.this, "请选择出生年月日！");
				}else{
					update();
				}
			}
		}
		
	}
	
	/**
	 * Same request as add except for the "UpdFerquent" action and the FID identifying the
	 * passenger being edited.
	 */
	public void update(){
		dialog=Util.createLoadingDialog(TicketAddPersonActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		String name=et_name.getText().toString().trim();
		String phoone=et_phone.getText().toString().trim();
		String zjhm=et_zjhm.getText().toString().trim();
		String date=btn_select_date.getText().toString().trim();

		params.put("a", "UpdFerquent");
		params.put("FID", persenId);
		params.put("PassengerName", name);//姓名
		params.put("Phone", phoone);//手机号
		Log.i(TAG, "证件类型："+str_zjlx+"  乘机人类型："+str_cjrlx+" FID"+persenId+" PassengerName"+name+" Phone"+phoone);
		params.put("PassengerType", str_cjrlx);
		params.put("CertType", str_zjlx);
		if(bool1){//编辑证件号码
			params.put("CertNo", zjhm);
		}else{//选择出生年月日
			params.put("CertNo", date);
		}
		
		chlient.chlientPost("http://api.example:1753/Flights/AppFrequentFlyer.aspx", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "修改乘机人："+content);
				dialogDismiss();
				
				if(content.length()!=0){
					try {
						JSONObject json=new JSONObject(content);
						String status=json.optString("status");
						String message=json.optString("message");
						
						if("200".equals(status)){
							Util.displayToast(TicketAddPersonActivity.this, message);
							Intent intent=new Intent();
							setResult(10, intent);
							TicketAddPersonActivity.this.finish();
						}else if("405".equals(status)){
							dialogDismiss();
							Intent intent=new Intent(TicketAddPersonActivity.this,LoginActivity.class);
							// Request code 100 marks a login for an update, so onActivityResult
							// reruns updatePerson.
							TicketAddPersonActivity.this.startActivityForResult(intent, 100);
						}else{
							Util.displayToast(TicketAddPersonActivity.this, message);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(TicketAddPersonActivity.this, "数据格式有误!");
						dialogDismiss();
					}	
				}else{
					Util.displayToast(TicketAddPersonActivity.this, "无数据返回!");
					dialogDismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(TicketAddPersonActivity.this, R.string.netNull);
			}
		});
	}
	
	//登录返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Only result code 1 from the login screen triggers a retry; any other result leaves the
		// form as it was.
		if(10==requestCode&&1==resultCode){
			addPerson();//添加乘机人
		}else if(100==requestCode&&1==resultCode){
			updatePerson();//修改乘机人
		}
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.btn_top_left:
				TicketAddPersonActivity.this.finish();
				break;
			case R.id.btn_top_right:
				// flag chooses between updating the passed-in passenger and adding a new one.
				if(flag){
					updatePerson();//修改乘机人
				}else{
					addPerson();//添加乘机人
				}
					
				break;
			case R.id.ticket_add_person_btn_csnyr:
				
				DatePickerDialog datePicker=new DatePickerDialog(TicketAddPersonActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; the parts are not zero-padded,
						// so a month or day below 10 appears as one digit.
						String bgDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
						Log.i(TAG, "开始日期："+bgDate);
						btn_select_date.setText(bgDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.show();

				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Checks the name first, then the phone, so at most one toast is shown. It returns true only
	 * when both are non-blank after trimming.
	 */
	public boolean checkNull(){
		boolean bool=false;
		
		if(et_name.getText().toString().trim().equals("")){
			Util.displayToast(TicketAddPersonActivity.this, "请输入乘机人姓名！");
		}else if(et_phone.getText().toString().trim().equals("")){
			Util.displayToast(TicketAddPersonActivity.this, "请输入乘机人手机号！");
		}else{
			bool=true;
		}
		
		return bool;
	}
	
	/**
	 * Can be called repeatedly; the null and isShowing checks turn later calls into no-ops, which
	 * the response handlers rely on since they dismiss more than once.
	 */
	public void dialogDismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
}
