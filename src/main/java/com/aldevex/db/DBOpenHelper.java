/*
 * Creates and versions the app's SQLite file at schema version 4. onCreate builds the car, city,
 * tktcxls and carperson tables on a fresh install. onUpgrade only makes sure tktcxls exists and
 * leaves the other tables as they are.
 */
package com.aldevex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	/*
	 * 如果要求SQLiteOpenHelper在创建数据库或者更新数据库或者数据库打开的时候执行。
	 * 可以在SQLiteOpenHelper的子类中重写三个方法onCreate()，onUpgrade()和onOpen()
	 * 而且务必要提供一个构造函数
	 */

	//在SQLiteOpenHelper子类中必须有该构造函数
	public DBOpenHelper(Context context) {
		//第一个参数：上下文对象。第二个参数：数据库名称。第三个参数：允许我们在查询数据的时候返回一个自定义的Cursor，
		//一般传入null.第四个参数：表示当前数据库的版本号，可以对数据库进行升级操作。
		super(context, "chengliancar.db", null, 4);
	}
	
	/**
	 * Runs once, on the first getReadableDatabase or getWritableDatabase call when the file does
	 * not exist yet. A fresh install at version 4 never passes through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * 进入这个方法有2个前提条件：数据库不存在，调用getWritableDatabase()或者getReadableDatabase()方法
		 */
		db.execSQL("CREATE TABLE car(id integer primary key autoincrement,carId varcher(4), image varchar(20), brand VARCHAR(12),chepaihao VARCHAR(12),chejiahao VARCHAR(12),remind VARCHAR(8),hpml VARCHAR(6))");
		// The column order here fixes the cursor indexes 0 to 3 that CityService.findCityByCid
		// reads.
		db.execSQL("CREATE TABLE city(id integer primary key autoincrement,cityid varcher(4),name VARCHAR(12),cid varcher(4))");
		db.execSQL("CREATE TABLE tktcxls(id integer primary key autoincrement,fromszm varcher(12),fromcity VARCHAR(12),toszm varcher(12),tocity varcher(12))");
		db.execSQL("CREATE TABLE carperson(id integer primary key autoincrement,hpzl integer,chepaihao VARCHAR(12),personname VARCHAR(12),chejiahao VARCHAR(20),zt VARCHAR(8),ccdjrq VARCHAR(20),djrq VARCHAR(20),yxqz VARCHAR(20),remind VARCHAR(8))");
	}

	/**
	 * Called when the stored version is below 4. IF NOT EXISTS makes it harmless to repeat, and it
	 * alters no existing table, so edits to the CREATE statements above reach only fresh installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tktcxls(id integer primary key autoincrement,fromszm varcher(12),fromcity VARCHAR(12),toszm varcher(12),tocity varcher(12))");
	}
}
