/*
 * Shows a fixed list of either business types or sort orders, chosen by the Intent's flag extra,
 * and returns the tapped row with result code 55. Each row is an IdAndText whose id is the value
 * sent back, whose text is the label and whose typeId is its index. The list is built before
 * initView runs, because the title also depends on flag.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.CityQuyulistAdapter;
import com.aldevex.bean.IdAndText;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择业务类型或排序方式
 * 
 */
public class BaoyangSelectOtherActivity extends Activity{

	private static final String TAG = "BaoyangSelectOtherActivity";

	private View top_panel;	
	private Button left_button,right_button;
	private TextView top_title;
	
	private TextView www,phone;
	private ListView listView;
		
	/**
	 * 1 selects business types and 2 selects sort orders; any other value leaves the list empty
	 * under the business-type title.
	 */
	private int flag = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_select_other);
		
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		
		flag = getIntent().getIntExtra("flag", 0);
		
		if(flag==1){
			// Labels and values are parallel arrays matched by index, so the third label sends
			// back "0".
			String[]  yewu={"套餐","优惠券","不限"};
			String[]  yewuzhi={"1","2","0"};
			
			for (int i = 0; i < yewu.length; i++) {
				IdAndText idAndText = new IdAndText();
				idAndText.setId(yewuzhi[i]);
				idAndText.setText(yewu[i]);
				// typeId holds the row's index as a string, e.g. "1" for the second row.
				idAndText.setTypeId(i+"");
				cityLList.add(idAndText);
			}
			
		}else if(flag==2){
			String[]  shaixuan={"距离最近","价格最低","评分最高","访问最多","发布最新"};
			// Sort keys are sent back as the id, so picking the second row returns money.
			String[]  shaixuanzhi={"distance","money","appraisal","hot","latest"};
			
			for (int i = 0; i < shaixuan.length; i++) {
				IdAndText idAndText = new IdAndText();
				idAndText.setId(shaixuanzhi[i]);
				idAndText.setText(shaixuan[i]);
				idAndText.setTypeId(i+"");
				cityLList.add(idAndText);
			}
		}
		
		// Runs after flag is read, because initView picks the title from it.
		initView();
		
		CityQuyulistAdapter city=new CityQuyulistAdapter(this,cityLList,false);
		
		listView.setAdapter(city);
		
        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
                Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
                Intent intent = new Intent();
                intent.putExtra("id", idAndTextt.getId());
                intent.putExtra("name", idAndTextt.getText());
                // Result code 55 carries the chosen value under id and its label under name.
                setResult(55, intent);
                finish();
			}
		});

	}
	
	protected void initView() {	
		top_panel = (View) findViewById(R.id.baoyang_select_other_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText(flag==2 ? "选择排序方式" : "选择业务类型");
		
		listView = (ListView) findViewById(R.id.baoyang_select_other_listview);
		
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
