/*
 * Shows the stored route records, each a departure and arrival city with their codes, as read by
 * TktcxlsService. Tapping a row passes the record to the service's save, then returns it to the
 * caller in the extra "tktCxls" with result code 100. The DBOpenHelper opened in onCreate is
 * closed in onDestroy.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.aldevex.adatper.TicketCxlsListAdapter;
import com.aldevex.bean.TktCxls;
import com.aldevex.db.DBOpenHelper;
import com.aldevex.db.TktcxlsService;

import java.util.ArrayList;
import java.util.List;

public class TicketCxlsActivity extends Activity {
	private static final String TAG="TicketCxlsActivity";
	
	DBOpenHelper dbOpenHelper;
	TktcxlsService tktcxlsService=null;
	private ListView listView;
	TicketCxlsListAdapter ticketCxlsListAdapter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题  可以写在setContentView前面，也可以写在onCreate的super.onCreate(savedInstanceState);前面
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_ticket_cxls);
		listView=(ListView) findViewById(R.id.ticket_cxls_listview);
		
		dbOpenHelper=new DBOpenHelper(TicketCxlsActivity.this);
		dbOpenHelper.getWritableDatabase();
		tktcxlsService=new TktcxlsService(TicketCxlsActivity.this);
		
		// The empty list is replaced at once by whatever getAllData returns.
		List<TktCxls> list=new ArrayList<TktCxls>();
		list=tktcxlsService.getAllData();
		for(TktCxls tktCxls:list){
			Log.i(TAG, tktCxls.getFromCity()+"#"+tktCxls.getFromSzm()+"#"+tktCxls.getToCity()+"#"+tktCxls.getToSzm());
		}
	
		ticketCxlsListAdapter=new TicketCxlsListAdapter(TicketCxlsActivity.this, list, listView);
		listView.setAdapter(ticketCxlsListAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TktCxls tktCxls=(TktCxls) parent.getItemAtPosition(position);
				// The tapped record goes back through save before it is handed to the caller.
				tktcxlsService.save(tktCxls);
				
				Log.i(TAG, tktCxls.getFromCity()+"#"+tktCxls.getFromSzm()+"#"+tktCxls.getToCity()+"#"+tktCxls.getToSzm());
				
				Intent intent=new Intent();
				intent.putExtra("tktCxls", tktCxls);
				// Result code 100 with the chosen record is what the calling screen checks for.
				setResult(100, intent);
				TicketCxlsActivity.this.finish();
				
			}
		});
	}
	
	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	public void closeOnclick(View v){
		TicketCxlsActivity.this.finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate.
		if(dbOpenHelper!=null){
			dbOpenHelper.close();
		}
		super.onDestroy();
	}
	
}
