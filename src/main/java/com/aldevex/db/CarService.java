/*
 * Keeps the locally bound vehicles in the car table: insert, update by id, delete by id or all
 * rows, bulk changes to the remind column, and list and count queries. Each call opens the
 * database through DBOpenHelper, runs its SQL and closes database and helper. remind is stored as
 * text: updateRemindAll writes the string "false", and getCountt counts rows whose remind equals a
 * given string. updateRemind runs its two updates in one transaction, so both are applied or
 * neither.
 */
package com.aldevex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.aldevex.bean.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆的业务逻辑类
 */
public class CarService {
	private final static String TAG = "CarService";
	/**
	 * Reopened by each method and closed again at its end.
	 */
	private DBOpenHelper dbOpenHelper;
	
	public CarService(Context context){
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	/**
	 * 保存绑定车辆的信息
	 * @param car
	 */
	public void save(Car car) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The bean's carNum fills chepaihao; id is not listed, while carId is a column of its own.
        db.execSQL("insert into car(carId,image, brand, chepaihao,chejiahao,remind,hpml) values(?,?,?,?,?,?,?)",
        		new Object[]{car.getCarId(), car.getImage(), car.getBrand(), car.getCarNum(),car.getChejiahao(),car.getRemind(),car.getHpml()});
        db.close();
        dbOpenHelper.close();
    }
	
	
	public void delAllCarData(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // No where clause, so every row is removed; the table itself stays.
        db.execSQL("delete from car");
        db.close();
        dbOpenHelper.close();
	}
	
	
	/**
	 * 根据id删除绑定车辆的信息
	 * @param id
	 */
	public void delete(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from car where id=?", new Object[]{id});
        db.close();
        dbOpenHelper.close();
    }
	/**
	 * 更新车辆的信息
	 * @param car
	 */
	public void update(Car car) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Log.i(TAG, "car:"+car.getCarId()+" "+car.getCarNum()+" "+car.getRemind()+"  "+car.getChejiahao()+" "+car.getId()+" "+car.getImage()+" "+car.getHpml());
        // Rows are matched on id, so every other column, carId and plate included, can change; id
        // is bound last to fill the final placeholder.
        db.execSQL("update car set carId=?, image=?,brand=?,chepaihao=?,chejiahao=?,remind=?,hpml=? where id=?",
        		new Object[]{car.getCarId(), car.getImage(),car.getBrand(), car.getCarNum(),car.getChejiahao(),car.getRemind(),car.getHpml(),car.getId()});
        db.close();
        dbOpenHelper.close();
    }
	
	/**
	 * 更新车辆推送信息
	 * @param car
	 */
	public void updateRemind(Car car,String remindValue,String otherRemind) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // If either execSQL throws, endTransaction runs without setTransactionSuccessful and both
        // updates are rolled back.
        db.beginTransaction();
        try{    
        	Log.i(TAG, "updateRemmind(.......");
            Log.i(TAG, "car:"+car.getCarId()+" "+car.getCarNum()+" "+car.getRemind());
            // Rows matching both plate and frame number get remindValue and this car's carId.
            db.execSQL("update car set remind=?,carId=? where chepaihao=? and chejiahao=?",
            		new Object[]{remindValue,car.getCarId(),car.getCarNum(),car.getChejiahao()});
        
          
            // otherRemind goes only to rows whose plate and frame number both differ from the
            // car's; e.g. a row with the same plate but another frame number is changed by neither
            // statement, and since SQL != is never true against NULL, rows with a NULL plate or
            // frame number are skipped too.
            db.execSQL("update car set remind=?where chepaihao!=? and chejiahao!=?",
            		new Object[]{otherRemind,car.getCarNum(),car.getChejiahao()});
            // Must come after both updates; without it endTransaction discards them.
            db.setTransactionSuccessful();  
          }finally{  
            db.endTransaction();  
          }  
       
        db.close();
        dbOpenHelper.close();
    }
	
	public void updateRemindAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
      
        // No where clause, so every row gets the literal "false".
        db.execSQL("update car set remind=?",
        		new Object[]{"false"});
       
        db.close();
        dbOpenHelper.close();
    }
	
	
	
	
	/**
	 * 查询所有车辆的信息 
	 * @return
	 */
	public List<Car> getAllData() {
        List<Car> cars = new ArrayList<Car>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from car", null);
        // moveToNext starts before the first row and visits each row once; an empty table gives an
        // empty list.
        while (cursor.moveToNext()) {
        	int id = cursor.getInt(cursor.getColumnIndex("id"));
        	int carId = cursor.getInt(cursor.getColumnIndex("carId"));
        	String image = cursor.getString(cursor.getColumnIndex("image"));
            String name = cursor.getString(cursor.getColumnIndex("brand"));
        	String chepaihao = cursor.getString(cursor.getColumnIndex("chepaihao"));
        	String chejiahao = cursor.getString(cursor.getColumnIndex("chejiahao"));
        	String remind = cursor.getString(cursor.getColumnIndex("remind"));
        	String hpml =cursor.getString(cursor.getColumnIndex("hpml"));
     		// The brand column is passed as the constructor's name argument, in the order shown.
     		cars.add(new Car(id,carId, image,name, chepaihao,chejiahao,remind,hpml));
        }
        cursor.close();
        db.close();
        dbOpenHelper.close();
        return cars;
    }
	
	
	/***
	 * 获取车辆绑定的总数
	 * @return
	 */
	public long getCount(){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from car",null);
		cursor.moveToFirst(); 
		long result = cursor.getLong(0); 
		cursor.close();
		db.close();
        dbOpenHelper.close();
		return result;
	}
	/**
	 * 根据推送标志统计车辆数
	 */
	public long getCountt(String remind){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Plain text equality, which in SQLite is case-sensitive by default; e.g. after
		// updateRemindAll, getCountt("false") equals getCount().
		Cursor cursor = db.rawQuery("select count(*) from car where remind = ?",new String[]{remind});
		cursor.moveToFirst(); 
		long result = cursor.getLong(0); 
		cursor.close();
		db.close();
        dbOpenHelper.close();
		return result;
	}
	
	
	
	/**
	 * 根据车牌号查询记录数
	 * @param Car_num
	 * @return
	 */
	public long getCountByCarNum(String Car_num){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// count(*) always returns one row, so this is 0 when no car has that plate.
		Cursor cursor = db.rawQuery("select count(*) from car where chepaihao =?",new String[]{Car_num});
		cursor.moveToFirst(); 
		long result = cursor.getLong(0); 
		cursor.close();
		db.close();
        dbOpenHelper.close();
		return result;
	}
	
	
    
    
}
