/*
 * Shows a screen with a custom top bar over two tabs, where each tab hosts its own activity
 * started through the TabActivity host. initView wires the three top-bar buttons to one shared
 * click listener. It then adds both tabs by tag and binds two custom header views. Each header
 * view restyles both headers and selects the tab whose tag it holds. The right-hand "my" button
 * reads a global login flag to choose between the personal screen and the login screen.
 */
package com.aldevex.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.aldevex.utils.CansTantString;

public class QgscMainTabActivity extends TabActivity {
	
	/**
	 * These tags are also used as indicator labels, and the header click handlers select tabs by
	 * the same strings, so both places must stay in step.
	 */
	public static final String TAB1 = "tab1";
	public static final String TAB2 = "tab2";
	
	private RelativeLayout rlay_tab1, rlay_tab2;
	private TextView tv_tab1, tv_tab2;

    private Button left_button, right_btn_my, right_btn_fabu;
    private TextView top_title;
    private View top_panel;
	
	TabHost tabHost =null;
	  @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qgsc_main_tab);
        initView();

	}
	
	protected void initView() {
		
        top_panel = findViewById(R.id.viPaper_panel_top);
        
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);	
        // The left button has no text and acts as back: clickListener closes this activity when it
        // is pressed.
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        
        right_btn_my = (Button) top_panel.findViewById(R.id.btn_top_ritht_my);
        right_btn_my.setOnClickListener(clickListener);
        
        right_btn_fabu = (Button) top_panel.findViewById(R.id.btn_top_right_fabu);
        right_btn_fabu.setOnClickListener(clickListener);
        
        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("群购商城");
        
        
		  //获得tabhost控件  
        tabHost = getTabHost(); 
	        
		// The first tab added becomes the current one, so tab1 shows at start without any header
		// click.
		TabSpec ts1 = tabHost.newTabSpec(TAB1).setIndicator(TAB1);
		ts1.setContent(new Intent(this, QungouZhuanquMainActivity.class));
        tabHost.addTab(ts1);
        
        TabSpec ts2 = tabHost.newTabSpec(TAB2).setIndicator(TAB2);
		ts2.setContent(new Intent(this, TehuiZhuanquMainActivity.class));
        tabHost.addTab(ts2);
		 
        rlay_tab1 =(RelativeLayout)findViewById(R.id.rlay_tab1);
        rlay_tab2 =(RelativeLayout)findViewById(R.id.rlay_tab2);
       
        tv_tab1 = (TextView)findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView)findViewById(R.id.tv_tab2);
		
		// Both header handlers swap backgrounds and text colours so the chosen header gets
		// titlebar_bg_nor_2 and lanse while the other gets titlebar_bg_nor_3; the look before any
		// click comes from the layout alone.
		rlay_tab1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				rlay_tab1.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
				tv_tab1.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
				
				rlay_tab2.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
			    tv_tab2.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
			    
			    tabHost.setCurrentTabByTag(TAB1);
			}
		});
      
		rlay_tab2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rlay_tab1.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
				tv_tab1.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
				
				rlay_tab2.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
			    tv_tab2.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			    
				tabHost.setCurrentTabByTag(TAB2);
			}
		});
      
	}
	
    /**
     * Dispatches on view id, so only the three top-bar ids found in initView take an action.
     */
    private OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_left:
                	QgscMainTabActivity.this.finish();
                    break;
                case R.id.btn_top_ritht_my:
                	
                	// LOGINFLAG is a static flag read at click time, so a login done elsewhere
                	// changes where the next click leads.
                	if(CansTantString.LOGINFLAG){
	                    Intent intent = new Intent(QgscMainTabActivity.this, QungouMyActivity.class);
	                    startActivity(intent);
                	}else {
                		Intent intent = new Intent(QgscMainTabActivity.this, LoginActivity.class);
            			startActivityForResult(intent,10000);
                	}
                    break;
                case R.id.btn_top_right_fabu:
                	Intent intent1 = new Intent(QgscMainTabActivity.this, FaqiQungouActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };
	
	
}
