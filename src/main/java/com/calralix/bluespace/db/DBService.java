/*
 * Data access over DBOpenHelper for a saved login user, a log of SMS sends and the install status.
 * A lazily created singleton holds the helper. Each database method opens the database, runs one
 * statement with bound arguments and catches any exception. Instead of throwing, it logs the
 * exception and returns a fallback of false, true, 0 or null. Inserts into the user and
 * install-status tables first delete everything, which keeps each at one row. The SMS log is only
 * appended to here, and is queried for per-day counts and the latest send time.
 */
package com.calralix.bluespace.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.DateTimeFormatter;
import com.welsara.framework.util.GlobalTime;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.bean.DBUser;
import com.calralix.bluespace.bean.Sms;
import com.calralix.bluespace.bean.SoftInstallStatus;

public class DBService {

	private static DBOpenHelper dbOpenHelper;

	private static DBService dbService;

	/**
	 * The instance and helper are created on the first call only. The context given to later calls
	 * is ignored.
	 */
	public static DBService getDbService(Context context) {
		if (null == dbService) {
			dbService = new DBService();
			dbOpenHelper = new DBOpenHelper(context);
		}
		return dbService;
	}

	/**
	 * Returns true only when at least one row has this user name. An empty result or any exception
	 * gives false.
	 */
	public boolean checkDBUser(DBUser dbUser) {
		boolean isExsit = false;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			String sql = "SELECT COUNT(*) c FROM " + DBUser.TABLE + " WHERE  "
					+ DBUser.USERNAME + "=?";
			Cursor cursor = db.rawQuery(sql,
					new String[] { dbUser.getUserName() });
			if (cursor.moveToNext()) {
				int c = cursor.getInt(cursor.getColumnIndex("c"));
				if (c > 0)
					isExsit = true;
			}
			cursor.close();
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return isExsit;
	}

	public boolean insertDBUser(DBUser dbUser) {
		boolean successful = true;
		// Clearing first makes the new user replace any saved one. The delete's result is ignored,
		// so success reflects only the insert.
		deleteDBUserAll();
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			// Stored Base64-encoded; getDBUser decodes it on read.
			String pwd = Base64Codec.encode(dbUser.getPwd());
			String sql = "INSERT INTO " + DBUser.TABLE + " (" + DBUser.USERNAME
					+ "," + DBUser.ICON + "," + DBUser.PWD + "," + DBUser.TIME
					+ ")VALUES(?,?,?,?)";
			Object b[] = { dbUser.getUserName(), dbUser.getIcon(), pwd, dbUser.getTime() };
			db.execSQL(sql, b);
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
			successful = false;
		}
		return successful;
	}

	/**
	 * Works as an upsert by user name. An existing row gets icon, time and password updated in
	 * place. Otherwise insertDBUser runs, which also removes any other saved user.
	 */
	public boolean updateDBUser(DBUser dbUser) {
		boolean successful = true;
		boolean isExsit = checkDBUser(dbUser);
		if (isExsit) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				String pwd = Base64Codec.encode(dbUser.getPwd());
				String sql = "UPDATE " + DBUser.TABLE + " SET " + DBUser.ICON
						+ "=? , " + DBUser.TIME + "=? , "
						+ DBUser.PWD + "=?  WHERE " + DBUser.USERNAME
						+ "=?";
				Object b[] = { dbUser.getIcon(), dbUser.getTime(), pwd, dbUser
						.getUserName() };
				db.execSQL(sql, b);
			} catch (Exception e) {
				JHTLogger.print(e.getMessage(), e);
				successful = false;
			}
		} else {
			successful = insertDBUser(dbUser);
		}
		return successful;
	}

	/**
	 * Returns true even when no row matched the name.
	 */
	public boolean deleteDBUser(DBUser dbUser) {
		boolean successful = true;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			String sql = "delete from  " + DBUser.TABLE + " WHERE "
					+ DBUser.USERNAME + "=?";
			Object b[] = { dbUser.getUserName() };
			db.execSQL(sql, b);
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
			successful = false;
		}
		return successful;
	}

	private boolean deleteDBUserAll() {
		boolean successful = false;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			String sql = "delete from  " + DBUser.TABLE + "";
			Object b[] = {};
			db.execSQL(sql, b);
			successful = true;
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return successful;
	}

	/**
	 * Returns the first row only, or null when the table is empty or reading fails.
	 */
	public DBUser getDBUser() {
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBUser.TABLE,
					new String[] {});
			while (cursor.moveToNext()) {
				DBUser dbUser = new DBUser();
				dbUser.setUserName(cursor.getString(cursor
						.getColumnIndex(DBUser.USERNAME)));
				dbUser.setIcon(cursor.getString(cursor
						.getColumnIndex(DBUser.ICON)));

				long time = cursor.getLong(cursor.getColumnIndex(DBUser.TIME));

				dbUser.setTime(time);
				String pwd = cursor.getString(cursor.getColumnIndex(DBUser.PWD));
				dbUser.setPwd(Base64Codec.decode(pwd));
				// Closed before the early return. The close after the loop runs only when there
				// were no rows.
				cursor.close();
				return dbUser;
			}
			cursor.close();

		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return null;
	}

	public boolean insertSms(Sms sms) {
		boolean successful = true;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			String sql = "INSERT INTO " + Sms.TABLE + " (" + Sms.IP + ","
					+ Sms.SIM + "," + Sms.TIME + ")VALUES(?,?,?)";
			// IPCount and simCount compare this time with a start-of-day value in seconds. The
			// daily limits therefore count correctly only if it is in seconds too.
			Object b[] = {sms.getIp(), sms.getSim(), sms.getTime()};
			db.execSQL(sql, b);
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
			successful = false;
		}
		return successful;
	}

	/**
	 * 一天IP次数已超最高次数限制
	 * 
	 * @param sms
	 */
	public boolean IPCount(Sms sms) {
		// Returns false once this IP has 10 or more sends since today's start. For example, 9
		// recorded sends give true and the 10th makes it false. An error or a missing result row
		// gives true.
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			String sql = "select count(1) cou from " + Sms.TABLE + " where "
					+ Sms.IP + " =? and " + Sms.TIME + " > "+getTodayStartTime();
			Cursor cursor = db.rawQuery(sql, new String[] { sms.getIp() });
			while (cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex("cou"));
				cursor.close();
				if (count >= 10) {
					return false;
				} else {
					return true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Same check as IPCount, but per phone number with a limit of 5. Four sends today give true,
	 * and five give false.
	 */
	public boolean simCount(Sms sms) {
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			String sql = "select count(1) cou from " + Sms.TABLE + " where "
					+ Sms.SIM + " =? and " + Sms.TIME + " >"+getTodayStartTime();
			Cursor cursor = db.rawQuery(sql, new String[] { sms.getSim() });

			while (cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex("cou"));
				cursor.close();
				if (count >= 5) {
					return false;
				} else {
					return true;
				}
			}
			cursor.close();

		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return true;
	}

	/**
	 * 最后一次发送验证码时间
	 */
	public long lastSendSmsTime() {
		// The MAX is over the whole table, not per IP or phone, so it is the latest send from any
		// source. Returns 0 if the query fails or yields no row.
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			String sql = "select max(" + Sms.TIME + ") time from " + Sms.TABLE
					+ "";
			Cursor cursor = db.rawQuery(sql, new String[] {});

			while (cursor.moveToNext()) {
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				cursor.close();
				return time;
			}
			cursor.close();
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}

		return 0l;
	}

	/**
	 * Keeps only the yyyyMMdd day of the global clock's time and appends six zeros for that day's
	 * start. It parses the result back to milliseconds and divides by 1000, which gives today's
	 * start in seconds.
	 */
	private long getTodayStartTime() {
		long current = GlobalTime.globalTimeMillis();
		String start_time_str = DateTimeFormatter.parseTime(current, "yyyyMMdd");
		long start_time = DateTimeFormatter.parseTime(start_time_str+"000000");
		return (start_time / 1000);
	}

	/**
	 * 存储软件安装第一次生成状态
	 * 
	 * @param softInstallStatus
	 */
	public boolean insertSoftInstallStatus(SoftInstallStatus softInstallStatus) {
		// The delete's failure is ignored, so the returned flag covers only the insert.
		boolean successful = true;
		deleteSoftInstallStatus();//删除所有键值
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			String sql = "INSERT INTO " + SoftInstallStatus.TABLE + " (" + SoftInstallStatus.FIRSTINSTALL
					+ ")VALUES(?)";
			// An int goes into a VARCHAR(1) column, and getSoftInstallStatus reads it back with
			// getInt.
			Object b[] = { softInstallStatus.getSoftInstall() };
			db.execSQL(sql, b);
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
			successful = false;
		}
		return successful;
	}
	
	/**
	 * 删除状态表
	 */
	private boolean deleteSoftInstallStatus() {
		boolean successful = false;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			String sql = "delete from  " + SoftInstallStatus.TABLE + "";
			Object b[] = {};
			db.execSQL(sql, b);
			successful = true;
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return successful;
	}
	
	/**
	 * 获取软件安装状态
	 */
	public SoftInstallStatus getSoftInstallStatus() {
		// Null means no status is stored yet or the read failed. Only the first row is used.
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + SoftInstallStatus.TABLE,
					new String[] {});
			while (cursor.moveToNext()) {
				SoftInstallStatus softInstallStatus = new SoftInstallStatus();
				softInstallStatus.setSoftInstall(cursor.getInt(cursor
						.getColumnIndex(SoftInstallStatus.FIRSTINSTALL)));
				cursor.close();
				return softInstallStatus;
			}
			cursor.close();
		} catch (Exception e) {
			JHTLogger.print(e.getMessage(), e);
		}
		return null;
	}

}
