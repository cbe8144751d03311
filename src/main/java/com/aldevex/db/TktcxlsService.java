/*
 * Keeps a history of route queries in the tktcxls table, each row holding a from and to code
 * (fromszm, toszm) with their city names. save deletes any earlier row with the same code pair
 * before inserting, so each pair is stored once. getAllData returns all rows sorted by id
 * descending, delAllData empties the table and getCount gives the row total. Each call opens the
 * database via DBOpenHelper and closes it again.
 */
package com.aldevex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldevex.bean.TktCxls;

import java.util.ArrayList;
import java.util.List;

public class TktcxlsService {
	private final static String TAG = "TktcxlsService";
	private DBOpenHelper dbOpenHelper;
	
	public TktcxlsService(Context context){
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	/**
	 * 保存起点站和终点站的信息
	 * @param tktCxls
	 */
	public void save(TktCxls tktCxls) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        //删除相同的数据
        db.execSQL("delete from tktcxls where fromszm = ? and toszm = ? ",
        		new Object[]{tktCxls.getFromSzm(),tktCxls.getToSzm()});
        // Since the matching pair was just deleted, saving a route again inserts it as a new row
        // instead of a duplicate, and only the city names passed this time are kept.
        db.execSQL("insert into tktcxls (fromszm,fromcity,toszm,tocity) values (?,?,?,?)",
        		new Object[]{tktCxls.getFromSzm(),tktCxls.getFromCity(),tktCxls.getToSzm(),tktCxls.getToCity()});
        db.close();
        dbOpenHelper.close();
    }
	
	/**
	 * 删除所有的查询数据
	 */
	public void delAllData(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		dbOpenHelper.getWritableDatabase().execSQL("delete from tktcxls");
		db.close();
		dbOpenHelper.close();
	}
	
	
	public int getCount(){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from tktcxls",null);
		cursor.moveToFirst(); 
		// The count is narrowed to int for callers.
		int result = (int)cursor.getLong(0); 
		cursor.close();
		db.close();
        dbOpenHelper.close();
		return result;
	}
	
	/**
	 * 查询所有数据 
	 * @return
	 */
	public List<TktCxls> getAllData() {
        List<TktCxls> records = new ArrayList<TktCxls>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Highest id comes first in the returned list.
        Cursor cursor = db.rawQuery("select * from tktcxls order by id desc",null);
        while (cursor.moveToNext()) {
        	int id = cursor.getInt(cursor.getColumnIndex("id"));
        	String fromszm = cursor.getString(cursor.getColumnIndex("fromszm"));
        	String fromcity = cursor.getString(cursor.getColumnIndex("fromcity"));
        	String toszm = cursor.getString(cursor.getColumnIndex("toszm"));
        	String tocity = cursor.getString(cursor.getColumnIndex("tocity"));
     		records.add(new TktCxls(id,fromszm,fromcity,toszm,tocity));
        }
        cursor.close();
        db.close();
        dbOpenHelper.close();
        return records;
    }
	
	
}
