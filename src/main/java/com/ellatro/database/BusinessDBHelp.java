/*
 * Opens a SQLite database file on external storage and, the first time it is created, builds one
 * table of contact-card fields keyed by an autoincrement id. The one-argument constructor supplies
 * that file path and schema version 1.
 */
package com.ellatro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class BusinessDBHelp extends SQLiteOpenHelper {

	// database file kept on external storage
	static String path = Environment.getExternalStorageDirectory()
			+ "/BusinessDB";

	public BusinessDBHelp(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public BusinessDBHelp(Context context) {

		// An absolute path as the name makes the helper open that file instead of the app's
		// private database directory.
		this(context, path, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite ignores the nvarchar lengths; these columns just get TEXT affinity.
		String createbBusiness = "create table BusinessTable("
				+ "_bid integer  primary key autoincrement,"
				+ "realname nvarchar(10)," + "gender nvarchar(10),"
				+ "position nvarchar(20)," + "company nvarchar(50),"
				+ "department nvarchar(10)," + "trade nvarchar(20),"
				+ "industries nvarchar(20)," + "email nvarchar(20),"
				+ "fax nvarchar(20)," + "phone nvarchar(20),"
				+ "tel nvarchar(20)," + "area nvarchar(50),"
				+ "country nvarchar(20)," + "address nvarchar(50),"
				+ "zipcode nvarchar(10)," + "website nvarchar(100),"
				+ "qq nvarchar(20)," + "facebook nvarchar(50),"
				+ "linkdin nvarchar(100)," + "image nvarchar(50),"
				+ "other1 nvarchar(20)," + "other2 nvarchar(20),"
				+ "other3 nvarchar(20)," + "other4 nvarchar(20))";

		db.execSQL(createbBusiness);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
