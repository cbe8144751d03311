/*
 * Wraps access to the city table that DBOpenHelper creates. Each method opens a database from the
 * shared helper, runs one SQL statement, and then closes both the database and the helper before
 * it returns, so no connection is held between calls. Rows hold a cityid, a name and a cid, and
 * findCityByCid reads back every row that shares one cid.
 */
package com.aldevex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.aldevex.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityService {
	private static final String TAG = "CityService";
	/**
	 * Closing this helper at the end of each method is allowed because the next
	 * getWritableDatabase or getReadableDatabase call reopens it.
	 */
	private DBOpenHelper dbOpenHelper;
	
	public CityService(Context context){
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	//添加数据
	public void save(City city){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The values are passed as bind arguments rather than built into the SQL text, and id is
		// left for autoincrement to fill.
		db.execSQL("insert into city (cityid,name,cid) values (?,?,?)", new Object[]{city.getCityid(), city.getName(),city.getCid()});
		db.close();
		dbOpenHelper.close();
	}
	
	//删除数据
	public void delAllCityData(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from city");
		db.close();
		dbOpenHelper.close();
	}
	
	//获取数据库数据总数
	public int getCount(){
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from city", null);
		cursor.moveToFirst();
		// count(*) always yields exactly one row, so moveToFirst needs no check before reading
		// column 0, and the long is narrowed to int.
		int count = (int)cursor.getLong(0);
		cursor.close();
		db.close();
		dbOpenHelper.close();
		return count;
	}
	
	//找出指定省份下面的市区名称
	public List<City> findCityByCid(String cidstr){
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		List<City> citys = null;
		try{
			citys = new ArrayList<City>();
			// select * returns columns in CREATE TABLE order (id, cityid, name, cid), which the
			// City constructor call below relies on. No match gives an empty list, not null.
			cursor = dbOpenHelper.getWritableDatabase().rawQuery("select * from city where cid = ?", new String[]{String.valueOf(cidstr)});
			while(cursor.moveToNext()){
				citys.add(new City(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3)));
				Log.i(TAG,
						"id:" + cursor.getInt(0) + "   " +
								cursor.getString(1) + "   " +
								cursor.getString(2) + "   " +
								cursor.getString(3));
			}
		}catch(Exception e){
			if(cursor != null){
				cursor.close();
				dbOpenHelper.close();
			}
			// 释放数据库资源
			db.close();
			dbOpenHelper.close();
			// Any exception during the query or the row mapping gives null instead of a partial
			// list, so callers must check for null as well as for an empty list.
			return null;
		}catch(Error e){
			if(cursor != null){
				cursor.close();
				dbOpenHelper.close();
			}
			throw e;
		}
		if(cursor != null){
			cursor.close();
			dbOpenHelper.close();
		}
		return citys;
	}
}
