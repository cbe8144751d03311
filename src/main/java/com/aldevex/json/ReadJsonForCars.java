/*
 * Turns server JSON into beans. readJson maps each element of the "list" array to a Car, while
 * readJson2 reads one violation record at root.VehSurveilInfo.surveil into a QueryResult. The opt
 * getters turn missing keys into 0 or an empty string, and numeric QueryResult fields are turned
 * into text by appending "".
 */
package com.aldevex.json;

import android.util.Log;

import com.aldevex.bean.Car;
import com.aldevex.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonForCars {
	private final static String TAG = "ReadJsonForCars";

		public static List<Car> readJson(String jsonStr) throws JSONException {
			List<Car> cars = new ArrayList<Car>();
			JSONObject json = new JSONObject(jsonStr);
			Log.i(TAG, "jsonn cars:"+json);
			if (null != json && !json.equals("")) {
				JSONArray jsonArray = json.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					Car car = new Car();
					// ucid becomes the Car id, the value CarService.update uses in its where
					// clause.
					car.setId(item.optInt("ucid"));
					car.setCarNum(item.optString("plate"));//车牌号
					
					car.setChejiahao(item.optString("vin"));//车架号
					car.setBrand(item.optString("brand"));
					car.setImage(item.optString("imgName"));
					// issend is copied as text into remind, the column CarService counts and
					// updates.
					car.setRemind(item.optString("issend"));
					cars.add(car);
				}
				return cars;
			}else{
				return cars;
			}	
		}
		
		public static QueryResult readJson2(String jsonStr) throws JSONException {
			QueryResult queryResult = new QueryResult();

			// With root and VehSurveilInfo present but surveil missing or not an object,
			// optJSONObject gives null and the empty QueryResult is returned.
			JSONObject json = new JSONObject(jsonStr).optJSONObject("root").optJSONObject("VehSurveilInfo").optJSONObject("surveil");
			Log.i(TAG, "json surveil:"+json);
			if (null != json && !json.equals("")) {
					// The int is turned into text by appending "", so a missing id gives "0".
					queryResult.setId(json.optInt("id")+"");//id
					// xh is read as a long, so serial numbers beyond the int range keep their
					// value.
					queryResult.setXh(json.optLong("xh")+"");//序号
					queryResult.setCjjgmc(json.optString("cjjgmc"));//采集机关名称
					queryResult.setWfsj(json.optString("wfsj"));//违法时间
					queryResult.setWfdz(json.optString("wfdz"));//违法地址
					queryResult.setWfxw(json.optInt("wfxw")+"");//违法行为
					queryResult.setClbj(json.optInt("clbj")+"");//处理标记
					queryResult.setCljgmc(json.optString("cljgmc"));//处理机关名称
					queryResult.setJkbj(json.optInt("jkbj")+"");//缴款标志
					queryResult.setJkrq(json.optString("jkrq"));//缴款日期
					queryResult.setClsj(json.optString("clsj"));
					queryResult.setFkje(json.optInt("fkje")+"");//罚款金额
					queryResult.setJllx(json.optString("jllx"));//记录方式
			}
			return queryResult;
		}
}
