/*
 * Creates and versions the local "MayIFind" SQLite database that DbAdapter reads and writes. The
 * helper builds the chat and alert tables the first time the database is opened. A higher version
 * number throws away both tables and rebuilds them empty.
 */
package com.zaldeza.mayifind.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Dbconnection extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "MayIFind";
	/**
	 * Raising this number triggers onUpgrade on existing installs, which deletes all stored chat
	 * and alert rows.
	 */
	private static final int DATABASE_VERSION = 1;
	// Database creation sql statement
	
	private static final String DATABASE_CREATE = "create table chat "
			+ "(_id integer primary key autoincrement, "
			+ "message text not null, "
			+ "msgId text not null,"
			+ "sender text,"
			+ "time text,"
			+ "readstatus text,"
			+ "userId text,"
		    + "status text);";
	
	/**
	 * Alerts have no userId or msgId columns, unlike the chat table.
	 */
	private static final String DATABASE_CREATE1 = "create table alert "
			+ "(_id integer primary key autoincrement, "
			+ "message text not null, "
			+ "description text,"
			+ "time text,"
		    + "readstatus text);";

	public Dbconnection(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(Dbconnection.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when a table is missing, so onCreate can always
		// rebuild both tables.
		db.execSQL("DROP TABLE IF EXISTS chat");
		db.execSQL("DROP TABLE IF EXISTS alert");
		onCreate(db);
	}
}
