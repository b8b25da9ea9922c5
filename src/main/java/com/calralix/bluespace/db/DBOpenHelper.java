/*
 * Builds the SQLite schema for the user, SMS-record and install-status tables in bulespace.db,
 * through the SDCardSQLiteOpenHelper base class. Creation and upgrade share one path. onCreate
 * drops the three tables if present and recreates them, and onUpgrade just calls it. So moving to
 * a new VERSION discards every stored row.
 */
package com.calralix.bluespace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.bean.DBUser;
import com.calralix.bluespace.bean.Sms;
import com.calralix.bluespace.bean.SoftInstallStatus;

public class DBOpenHelper extends SDCardSQLiteOpenHelper {

	/**
	 * 版本,就是用来管理数据库更新的
	 */
	private static final int VERSION = 11;
	/**
	 * 数据库文件的名称
	 */
	private static final String NAME = "bulespace.db";

	public DBOpenHelper(Context context) {
		super(context, NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		JHTLogger.print("数据库更新了onCreate");
		// Dropping first lets onUpgrade reuse this method on a database where the tables already
		// exist.
		String useSql = "drop table if exists " + DBUser.TABLE + "";
		db.execSQL(useSql);

		String smsSql = "drop table if exists " + Sms.TABLE + "";
		db.execSQL(smsSql);

		String softInstallStatusSql = "drop table if exists " + SoftInstallStatus.TABLE + "";
		db.execSQL(softInstallStatusSql);
		
		useSql = "CREATE TABLE " + DBUser.TABLE + " (" + DBUser.USERNAME
				+ " VARCHAR(100)," + DBUser.PWD + " VARCHAR(32)," + DBUser.TIME
				+ " VARCHAR(15)," + DBUser.ICON + " VARCHAR(100))";
		db.execSQL(useSql);

		// TIME is declared VARCHAR, yet DBService writes longs into it and compares it with a
		// number.
		smsSql = "CREATE TABLE " + Sms.TABLE + " (" + Sms.IP
				+ " VARCHAR(15)," + Sms.SIM + " VARCHAR(11)," + Sms.TIME
				+ " VARCHAR(15) )";
		db.execSQL(smsSql);

		softInstallStatusSql = "CREATE TABLE " + SoftInstallStatus.TABLE + " (" + SoftInstallStatus.FIRSTINSTALL
				+ " VARCHAR(1))";
		db.execSQL(softInstallStatusSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库的版本号从VERSION提升提创建版本更大的时候这个方法就会被回调
		// 只调用一次
		onCreate(db);
		JHTLogger.print("数据库更新了onUpgrade");
	}

}
