/*
 * Base for SQLiteOpenHelpers whose database file lies under the external storage root, not the
 * app's own database folder; subclasses still supply onCreate and onUpgrade.
 */
package com.calralix.bluespace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * 数据库文件保存在SD卡根目录下的SQLiteOpenHelper
 */
public abstract class SDCardSQLiteOpenHelper extends SQLiteOpenHelper {

	public SDCardSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		// 绝对路径的库名由Context直接打开
		super(context, new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath(), factory, version);
	}

}
