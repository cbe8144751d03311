/*
 * Parses a response string into one CarPerson, copying fields from the object in the "data" array;
 * keys that are missing become 0 or an empty string through optInt and optString.
 */
package com.aldevex.json;

import com.aldevex.bean.CarPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonForCarPerson {
	private final static String TAG = "ReadJsonForCarPerson";

		public static CarPerson readJson(String jsonStr) throws JSONException {
			CarPerson carPerson = new CarPerson();
			// Throws JSONException when the text is not a JSON object.
			JSONObject json = new JSONObject(jsonStr);
			if (null != json && !json.equals("")) {
				JSONArray jsonArray = json.optJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(0);
					carPerson.setHpzl(item.optInt("hpzl"));//号牌种类
					// The plate is stored with the prefix added, e.g. "A12345" becomes "豫A12345".
					carPerson.setHphm("豫"+item.optString("hphm"));//豫+车牌号
					carPerson.setSyr(item.optString("syr"));
					carPerson.setClsbdh(item.optString("clsbdh"));//车辆识别代号
					
					carPerson.setZt(item.optString("zt"));//状态
					carPerson.setCcdjrq(item.optString("ccdjrq"));//初次登记日期
					carPerson.setDjrq(item.optString("djrq"));//登记日期
					carPerson.setYxqz(item.optString("yxqz"));//有效期止
					carPerson.setRemind(item.optString("remind"));
				}
				return carPerson;
			}else{
				return carPerson;
			}	
		}


	
}
