/*
 * Parses traffic-violation query responses into QueryResult beans. readJson returns one bean per
 * element of the root.VehSurveilInfo.surveil array, while readJson2 handles surveil given as a
 * single object. Both use opt getters, so absent fields become 0 or an empty string, and int
 * fields are stored as decimal text. Text that is not a JSON object makes the constructor throw
 * JSONException.
 */
package com.aldevex.json;

import android.util.Log;

import com.aldevex.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonForQueryResult {
	private final static String TAG = "ReadJsonForQueryResult";

		public static List<QueryResult> readJson(String jsonStr) throws JSONException {
			List<QueryResult> qrList = new ArrayList<QueryResult>();
			// When VehSurveilInfo is absent, json is null and the empty list is returned.
			JSONObject json = new JSONObject(jsonStr).optJSONObject("root").optJSONObject("VehSurveilInfo");
			Log.i(TAG, "json surveil:"+json);
			if (null != json && !json.equals("")) {
				// surveil is read as an array here; readJson2 reads the same key as a single
				// object.
				JSONArray jsonArray = json.optJSONArray("surveil");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					QueryResult queryResult = new QueryResult();
					// Numbers are stored as text by appending "", e.g. id 7 becomes "7" and a
					// missing id becomes "0".
					queryResult.setId(item.optInt("id")+"");//id
					queryResult.setXh(item.optLong("xh")+"");//序号
					queryResult.setCjjgmc(item.optString("cjjgmc"));//采集机关名称
					queryResult.setWfsj(item.optString("wfsj"));//违法时间
					queryResult.setWfdz(item.optString("wfdz"));//违法地址
					queryResult.setWfxw(item.optInt("wfxw")+"");//违法行为
					queryResult.setClbj(item.optInt("clbj")+"");//处理标记
					queryResult.setCljgmc(item.optString("cljgmc"));//处理机关名称
					queryResult.setJkbj(item.optInt("jkbj")+"");//缴款标志
					queryResult.setJkrq(item.optString("jkrq"));//缴款日期
					queryResult.setClsj(item.optString("clsj"));
					queryResult.setFkje(item.optInt("fkje")+"");//罚款金额
					queryResult.setJllx(item.optString("jllx"));//记录方式
					// Each element gets its own new QueryResult, so entries share no state.
					qrList.add(queryResult);
				}
				return qrList;
			}else{
				return qrList;
			}	
		}
		
		public static QueryResult readJson2(String jsonStr) throws JSONException {
			QueryResult queryResult = new QueryResult();

			JSONObject info = new JSONObject(jsonStr).optJSONObject("root").optJSONObject("VehSurveilInfo");
			// The check guards a missing VehSurveilInfo, and optJSONObject also gives null when
			// surveil is an array, so a many-record response yields the empty QueryResult here.
			JSONObject json = null != info ? info.optJSONObject("surveil") : null;
			Log.i(TAG, "json surveil:"+json);
			if (null != json && !json.equals("")) {
					queryResult.setId(json.optInt("id")+"");//id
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
			// The result is never null; when no single surveil object was found, every field keeps
			// the bean's initial value.
			return queryResult;
		}
}
