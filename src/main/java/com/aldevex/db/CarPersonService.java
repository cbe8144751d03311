/*
 * Stores and reads vehicle-holder records in the carperson table of the SQLite database opened by
 * DBOpenHelper. Each method opens the database, runs one parameterised statement or query, then
 * closes cursor, database and helper before returning, so no connection is held between calls and
 * they can be made in any order. The plate number (chepaihao) is the key for update, find and the
 * per-plate count, while delete goes by the integer id column.
 */
package com.aldevex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldevex.bean.CarPerson;

public class CarPersonService {
	private final static String TAG = "CarPersonService";
	/**
	 * Created once per service; because every method closes it at the end, the next call's
	 * getWritableDatabase or getReadableDatabase reopens it.
	 */
	private DBOpenHelper dbOpenHelper;
	
	public CarPersonService(Context context){
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	/**
	 * 保存车辆持证人的信息
	 * @param carPerson
	 */
	public void save(CarPerson carPerson) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Values bind by position to the nine listed columns: the bean's hphm, syr and clsbdh
        // getters fill chepaihao, personname and chejiahao, and id is not listed here.
        db.execSQL("insert into carperson(hpzl,chepaihao, personname, chejiahao,zt,ccdjrq,djrq,yxqz,remind) values(?,?,?,?,?,?,?,?,?)",
        		new Object[]{carPerson.getHpzl(), carPerson.getHphm(), carPerson.getSyr(), carPerson.getClsbdh(),carPerson.getZt(),carPerson.getCcdjrq(),carPerson.getDjrq(),carPerson.getYxqz(),carPerson.getRemind()});
        db.close();
        dbOpenHelper.close();
    }
	/**
	 * 根据车牌号码更新持证人的信息
	 * @param carPersonr
	 */
	public void update(CarPerson carPersonr) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The plate is bound twice, as the new chepaihao and as the where key, so the plate itself
        // never changes here and every row with that plate is overwritten; if none matches,
        // nothing changes and no error is raised.
        db.execSQL("update carperson set hpzl=?, chepaihao=?,personname=?,chejiahao=?,zt=?,ccdjrq=?,djrq=?,yxqz=?,remind=? where chepaihao=?",
        		new Object[]{carPersonr.getHpzl(), carPersonr.getHphm(),carPersonr.getSyr(), carPersonr.getClsbdh(),carPersonr.getZt(),carPersonr.getCcdjrq(),carPersonr.getDjrq(),carPersonr.getYxqz(),carPersonr.getRemind(),carPersonr.getHphm()});
        db.close();
        dbOpenHelper.close();
    }
	/**
	 * 根据id删除持证人的信息
	 * @param id
	 */
	public void delete(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from carperson where id=?", new Object[]{id});
        db.close();
        dbOpenHelper.close();
    }
	/**
	 * 通过车牌号码查找持证人的信息
	 * @param carNum
	 * @return 找不到时返回null
	 */
	public CarPerson find(String carNum) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // With several rows for one plate, only the first row the cursor returns is read.
        Cursor cursor = db.rawQuery("select * from carperson where chepaihao=?", new String[] { carNum });
        CarPerson carPerson;
        // moveToFirst is false when no row matched, which leads to the null return below.
        if (cursor.moveToFirst()) {
        		int idd =cursor.getInt(cursor.getColumnIndex("id"));
        		int hzpl = cursor.getInt(cursor.getColumnIndex("hpzl"));
        		String chepaihao = cursor.getString(cursor.getColumnIndex("chepaihao"));
        		String personname = cursor.getString(cursor.getColumnIndex("personname"));
        		String chejiahao = cursor.getString(cursor.getColumnIndex("chejiahao"));
        		String zt = cursor.getString(cursor.getColumnIndex("zt"));//状态
        		String ccdjrq = cursor.getString(cursor.getColumnIndex("ccdjrq"));//初次登记日期
        		String djrq = cursor.getString(cursor.getColumnIndex("djrq"));//登记日期
        		String yxqz = cursor.getString(cursor.getColumnIndex("yxqz"));//有效期止
        		String remind = cursor.getString(cursor.getColumnIndex("remind"));
        		carPerson = new CarPerson(idd,hzpl,chepaihao,personname,chejiahao,zt,ccdjrq,djrq,yxqz,remind);
        		// Everything is closed on this path too, because the shared close code below is
        		// reached only on a miss.
        		cursor.close();
        		db.close();
        		dbOpenHelper.close();
            return carPerson;
        } 
        
        cursor.close();
        db.close();
        dbOpenHelper.close();
        return null;
    }
	
	/**
	 * 根据车牌号查询记录数
	 * @param Car_num
	 * @return
	 */
	public long getCountByCarNum(String Car_num){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from carperson where chepaihao =?",new String[]{Car_num});
		// count(*) always yields exactly one row, so column 0 holds the count, 0 when no row has
		// that plate.
		cursor.moveToFirst(); 
		long result = cursor.getLong(0); 
		cursor.close();
		db.close();
        dbOpenHelper.close();
		return result;
	}
	/***
	 * 获取信息的总数
	 * @return
	 */
	public long getCount(){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from carperson",null);
		cursor.moveToFirst(); 
		long result = cursor.getLong(0); 
		cursor.close();
		db.close();
        dbOpenHelper.close();
		return result;
	}
	
    
}
