/*
 * Wraps a SQLite database holding two tables: chat messages kept per user and app-wide alerts. A
 * caller creates the adapter, calls open to get a writable database, runs inserts, queries,
 * counts, updates or deletes, and then calls close. The current user id is read from stored app
 * data once, in the constructor, and each chat-table query filters on it. Alert-table queries
 * ignore users.
 */
package com.zaldeza.mayifind.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zaldeza.mayifind.AppConstant;

/**
 * Column names here must match the schema created in Dbconnection.
 */
public class DbAdapter {
			public static final String KEY_ROWID = "_id";
			public static final String KEY_MESSAGENAME="message";
			public static final String KEY_DESC="description";
			public static final String KEY_SERVERMSGID="msgId";
	    	public static final String KEY_SENDER="sender";
	    	public static final String KEY_TIME="time";
	    	public static final String KEY_READ_STATUS="readstatus";
	        public static final String KEY_STATUS="status";
	    	public static final String KEY_USERID="userId";

	    	private static final String DATABASE_TABLE="chat";
	    	private static final String DATABASE_TABLE1="alert";

	    	private Context context;
	    	private SQLiteDatabase database;
	    	private Dbconnection dbHelper; 
	    	/**
	    	 * The user id is fixed when the adapter is built; a different user needs a new
	    	 * adapter. If it is null, String.valueOf binds the text "null", and rows inserted
	    	 * without userId (a NULL column) never match.
	    	 */
	    	String uid;
	    	public DbAdapter(Context context)
	    	{
	    		this.context=context;
	    		if(AppConstant.getDataFromKey(context, KEY_USERID)!=null){
	    			uid=AppConstant.getDataFromKey(context, KEY_USERID);
	    		}
	    	}
	    	
	    	/**
	    	 * This must come before any other method, because database stays null until it runs.
	    	 */
	    	public DbAdapter open() throws SQLException
	    	{
	    		dbHelper=new Dbconnection(context);
	    		database=dbHelper.getWritableDatabase();		
	    		return this;
	    	}
	    	
	    	public void close()
	    	{
	    		database.close();
	    	}
	    	
	    	/**
	    	 * SQLiteDatabase.insert returns the new _id, or -1 when the insert fails (for example
	    	 * a null message, since that column is not null). userId is added only when uid is
	    	 * known.
	    	 */
	    	public long insertData(String pname,String sender,String time,String isRead,String msgid,String status) 
	    	{
	    		ContentValues values=new ContentValues();
	    		values.put(KEY_MESSAGENAME, pname);
	    		values.put(KEY_SENDER, sender);
	    		values.put(KEY_TIME,time);
	    		values.put(KEY_READ_STATUS,isRead);
	    		values.put(KEY_SERVERMSGID,msgid);
	    		values.put(KEY_STATUS,status);
	    		if(uid!=null)
	    		values.put(KEY_USERID,uid);
	    		return database.insert(DATABASE_TABLE, null, values);
	    	}
	    	
	    	
	    	/**
	    	 * Alert rows carry no user id, so every user on the device sees them.
	    	 */
	    	public long insertAlertData(String msgTitle,String desc,String time,String isRead) 
	    	{
	    		ContentValues values=new ContentValues();
	    		values.put(KEY_MESSAGENAME, msgTitle);
	    		values.put(KEY_DESC, desc);
	    		values.put(KEY_TIME,time);
	    		values.put(KEY_READ_STATUS,isRead);
	    		return database.insert(DATABASE_TABLE1, null, values);
	    	}
	    	    	
	    	/**
	    	 * Returns this user's chat rows, oldest first by _id, with the cursor moved to the
	    	 * first row. The caller must close it.
	    	 */
	    	public Cursor fetchAlertMessage() throws SQLException
	    	{
	    		String query="select * from "+DATABASE_TABLE +" where "+KEY_USERID+"=? ORDER BY "+KEY_ROWID+" ASC"
	    	;
	    		System.out.println("query==="+query);
	    		Cursor mCursor = database.rawQuery(query,new String[]{String.valueOf(uid)});
	    		if(mCursor != null){
	    			mCursor.moveToFirst();
	    		}
	    			return mCursor;
	    	}
	    	
	    	/**
	    	 * Returns every alert row, newest first. As above, the cursor starts at the first row
	    	 * and the caller closes it.
	    	 */
	    	public Cursor fetchAlertMessage1() throws SQLException
	    	{
	    		String query="select * from "+DATABASE_TABLE1+" ORDER BY "+KEY_ROWID+" DESC"
	    	;
	    		System.out.println("query==="+query);
	    		Cursor mCursor = database.rawQuery(query,new String[]{});
	    		if(mCursor != null){
	    			mCursor.moveToFirst();
	    		}
	    			return mCursor;
	    	}
	    	
	    	/**
	    	 * A chat message's type is its sender ("1" this device, "2" support), which the chat
	    	 * table keeps in its sender column.
	    	 */
	    	public boolean updateMessageReadStatus1(String type) throws SQLException
		  	{
	    		// A readstatus of "1" marks a message read; the count queries treat "0" as unread.
	    		ContentValues cv = new ContentValues();
	    		cv.put(KEY_READ_STATUS, "1");

	            // Returns true when at least one row changed. It is false if the user has no
	            // messages from that sender.
	            return database.update(DATABASE_TABLE, cv, KEY_SENDER+"=? and "+KEY_USERID+"=?", new String[]{String.valueOf(type), String.valueOf(uid)}) > 0;

		  	}
	    	
	    	/**
	    	 * Looks up the row by its local _id and stores the server's message id and delivery
	    	 * status on it.
	    	 */
	    	public boolean updateMessageStatus(String id,String msgid,String status) throws SQLException
	    	{
	    		ContentValues cv = new ContentValues();
	    		cv.put(KEY_SERVERMSGID, msgid);
	    		cv.put(KEY_STATUS, status);
	    		return database.update(DATABASE_TABLE, cv, KEY_ROWID+"=?", new String[]{String.valueOf(id)}) > 0;
	    	}

	    	public int getConutAlert() throws SQLException
	    	{
	    		int count=0;
	    		String query="select count(*) from "+DATABASE_TABLE+" where "+KEY_USERID+"=?";
	    		Cursor cursor=database.rawQuery(query, new String[]{String.valueOf(uid)});
	    		cursor.moveToFirst();
	    		if(cursor.getCount()>0 && cursor.getColumnCount()>0)
	    			count=cursor.getInt(0);
	    		cursor.close();
	    		return count;
	    	}
	    	/**
	    	 * Returns "0" when the user has no messages. msgId is a text column, so the ordering
	    	 * is by text: with "9" and "10" stored, "9" sorts higher and is returned.
	    	 */
	    	public String getLastMsgId() throws SQLException
	    	{
	    		String msgId="0";
	    		String query="select "+KEY_SERVERMSGID+" from "+DATABASE_TABLE+" where "+KEY_USERID+"=? ORDER BY "+KEY_SERVERMSGID+" DESC LIMIT 1";
	    		Cursor cursor=database.rawQuery(query, new String[]{String.valueOf(uid)});
	    		cursor.moveToFirst();
	    		if(cursor.getCount()>0 && cursor.getColumnCount()>0)
	    			msgId=cursor.getString(0);
	    		cursor.close();
	    		return msgId;
	    	}
	    	/**
	    	 * Counts this user's chat rows whose readstatus is exactly '0'. A NULL status is not
	    	 * counted.
	    	 */
	    	public int getUnreadConutAlert() throws SQLException
	    	{
	    		int count=0;
	    		String query="select count(*) from "+DATABASE_TABLE+" where "+KEY_READ_STATUS+"='0' and "+KEY_USERID+"=?";
	    		Cursor cursor=database.rawQuery(query, new String[]{String.valueOf(uid)});
	    		cursor.moveToFirst();
	    		if(cursor.getCount()>0 && cursor.getColumnCount()>0)
	    			count=cursor.getInt(0);
	    		cursor.close();
	    		return count;
	    	}
	   	/**
	   	 * readAll true counts all of this user's messages from that sender, and false counts only
	   	 * the unread ones. Example: three from sender "2", one unread, gives 3 or 1.
	   	 */
	   	public int getCountAlert(String type,boolean readAll) throws SQLException
	    	{
	    		int count=0;
	    		Cursor cursor;
	    		if(readAll){
	    			String query="select count(*) from "+DATABASE_TABLE+" where "+KEY_SENDER+"=? and "+KEY_USERID+"=?";
	    			cursor=database.rawQuery(query, new String[]{String.valueOf(type), String.valueOf(uid)});
	    		}else{
	    			String query="select count(*) from "+DATABASE_TABLE+" where "+KEY_SENDER+"=? and "+KEY_READ_STATUS+"='0' and "+KEY_USERID+"=?";
	    			cursor=database.rawQuery(query, new String[]{String.valueOf(type), String.valueOf(uid)});
	    		}
	    		
	    		cursor.moveToFirst();
	    		if(cursor.getCount()>0 && cursor.getColumnCount()>0)
	    			count=cursor.getInt(0);
	    		cursor.close();
	    		return count;
	    	}
	    	
	    	/**
	    	 * Returns true only if a row with that _id existed and was removed.
	    	 */
	    	public boolean deleteMessage(String id) throws SQLException
	    	{
	    		return database.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{String.valueOf(id)}) >0;

	    	}
	    	
	    	public boolean deleteAlertMessage(String id) throws SQLException
	    	{
	    		return database.delete(DATABASE_TABLE1, KEY_ROWID + "=?", new String[]{String.valueOf(id)}) >0;
	    	}
	   	    
	    	/**
	    	 * No arguments are bound, so null is passed as selectionArgs.
	    	 */
	    	public int getUnreadCountAlertMessage() throws SQLException
	    	{
	    		int count=0;
	    		String query="select count(*) from "+DATABASE_TABLE1+" where "+KEY_READ_STATUS+"='0'";
	    		Cursor cursor=database.rawQuery(query, null);
	    		cursor.moveToFirst();
	    		if(cursor.getCount()>0 && cursor.getColumnCount()>0)
	    			count=cursor.getInt(0);
	    		cursor.close();
	    		return count;
	    	}
	    	public void updateAlertMessageReadStatus() throws SQLException
	    	{
	    		// rawQuery only runs the statement once the cursor is stepped, so moveToFirst is
	    		// what applies the update. It marks every alert read.
	    		Cursor cu=database.rawQuery("update "+DATABASE_TABLE1+" set "+KEY_READ_STATUS+"='1'", null);
	    		cu.moveToFirst();
	    		cu.close();
	    	}
}
