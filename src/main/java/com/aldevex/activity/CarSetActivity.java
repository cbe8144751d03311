/*
 * Lists the cars stored in the local database and lets the user edit one, add one, or rebuild the
 * list in another adapter mode. onCreate builds the top bar, opens the database helper and fills
 * the ListView from CarService. Tapping a row and addCar both start AddCarActivity with request
 * code 0, and onActivityResult reloads the list when that screen returns result code 0. The right
 * top button, which starts hidden, rebuilds the adapter from fresh data and flips deleteMode. The
 * back button and the back key both finish with result 0, and onDestroy closes the helper opened
 * in onCreate.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.CarSetListAdapter;
import com.aldevex.bean.Car;
import com.aldevex.db.CarService;
import com.aldevex.db.DBOpenHelper;
import com.aldevex.utils.Util;

import java.util.List;

public class CarSetActivity extends Activity {
    private final static String TAG = "CarSetActivity";

    //top
    private View top_panel;

    CarService carService;
    DBOpenHelper dbOpenHelper;

    CarSetListAdapter carSetListAdapter = null;
    /**
     * Starts true. The right-button handler first builds the adapter with the current value and
     * then flips it, so the first press gives a true-mode adapter, the second a false-mode one,
     * and so on.
     */
    boolean deleteMode = true;
    private Button left_button;
    private Button right_button;
    private TextView top_title;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_set);
        initView();

        dbOpenHelper = new DBOpenHelper(CarSetActivity.this);
        // Opening a writable database here lets the helper create or upgrade the schema before
        // CarService runs its first query. The helper is closed in onDestroy.
        dbOpenHelper.getWritableDatabase();
        carService = new CarService(CarSetActivity.this);

        List<Car> listCar = carService.getAllData();
        for(Car car : listCar){
            Log.i(TAG, "车辆信息：" + car.getId() + "  " + car.getImage() + "  " + car.getBrand() + "  " + car.getCarNum()
                    + "  " + car.getChejiahao());
        }
        // An empty list is only logged. The adapter below is still built from it, so the ListView
        // shows no rows.
        if(null == listCar || listCar.size() == 0){
            Log.i(TAG, "没有可管理的车辆！");
        }
        // The false flag gives the normal list mode, as onActivityResult also does. The activity
        // itself is handed to the adapter as the last argument.
        carSetListAdapter = new CarSetListAdapter(CarSetActivity.this, listCar, listView, false, this);
        listView.setAdapter(carSetListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item comes back from the adapter and is cast to Car, so the adapter's
                // items must be Car objects.
                Car c = (Car) parent.getItemAtPosition(position);
                Log.i(TAG,"id:"+c.getId()+"@@brand:"+c.getBrand()+"@@"+c.getCarNum()+"@@"+c.getChejiahao()+"@@"+c.getImage()+"@@"+c.getRemind()+"@@"+c.getHpml());
                Intent i = new Intent(CarSetActivity.this,AddCarActivity.class);
                // Plate and vin are copied from carNum and chejiahao, so the Car extra carries
                // these values under both pairs of fields.
                c.setPlate(c.getCarNum());
                c.setVin(c.getChejiahao());
                // Here flag is the boolean true. addCar sends the String "1" under the same key,
                // and that difference is what separates editing from adding.
                i.putExtra("flag",true);
                i.putExtra("Car",c);
                // Request code 0 matches the check in onActivityResult, so the list is reloaded
                // after editing.
                startActivityForResult(i, 0);
            }
        });
    }

	protected void initView() {
        top_panel = findViewById(R.id.car_set_panel_top);  //加载上部布局  
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("");
        left_button.setOnClickListener(clickListener);

        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setText("删除");
        right_button.setVisibility(View.GONE);
        right_button.setOnClickListener(clickListener);

        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);//设置上部标题  
        top_title.setText("车辆管理");

        listView = (ListView) findViewById(R.id.car_set_list);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
                setResult(0, null);
                CarSetActivity.this.finish();

                break;
            case R.id.btn_top_right:

                List<Car> listCar = carService.getAllData();
                for(Car car : listCar){
                    Log.i(TAG, "车辆信息：" + car.getId() + "  " + car.getImage() + "  " + car.getBrand() + "  " + car.getCarNum()
                            + "  " + car.getChejiahao());
                }
                // The adapter takes deleteMode before the toggle below changes it.
                carSetListAdapter = new CarSetListAdapter(CarSetActivity.this, listCar, listView, deleteMode, CarSetActivity.this);
                if(deleteMode == true){
                    deleteMode = false;
                }else{
                    deleteMode = true;
                }

                listView.setAdapter(carSetListAdapter);
				break;
			}
			
		}
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult:" + requestCode + ":" +  resultCode );
        // Result code 0 is the value of RESULT_CANCELED. A cancelled AddCarActivity therefore also
        // refreshes the list, and so does any screen that finishes without setting a result.
        if(requestCode == 0 && resultCode == 0){
            List<Car> listCar = carService.getAllData();
            for(Car car : listCar){
                Log.i(TAG, "车辆信息：" + car.getId() + "  " + car.getImage() + "  " + car.getBrand() + "  " + car.getCarNum()
                        + "  " + car.getChejiahao());
            }
            if(null == listCar || listCar.size() == 0){
                Log.i(TAG, "没有可管理的车辆！");
            }
            carSetListAdapter = new CarSetListAdapter(CarSetActivity.this, listCar, listView, false, this);
            listView.setAdapter(carSetListAdapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Its signature fits an XML onClick handler.
     */
    public void addCar(View view) {
        int count = (int) carService.getCount();
        Log.i(TAG, "车数量：" + count);
        // Adding is allowed only at a count of 0 or 1, so the total can reach at most two. For
        // example, a count of 1 opens AddCarActivity, while a count of 2 only shows the refusal
        // toast.
        if (count <= 1) {
            Intent i1 = new Intent(CarSetActivity.this, AddCarActivity.class);
            i1.putExtra("flag","1");
            startActivityForResult(i1, 0);
        } else {
                Util.displayToast(CarSetActivity.this, "尊敬的用户，为了确保数据的稳定性，每个客户端仅支持两辆汽车的绑定。");
        }
    }

    @Override
    protected void onDestroy() {
        dbOpenHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the left button. Returning true consumes the event, so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0, null);
            CarSetActivity.this.finish();
            Log.i(TAG, "物理键返回！！！");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
