/*
 * Keeps one shared SQLite handle that stores a buyer's posts, the vendors who reply to each post
 * and the chat with them, plus a vendor's business entries, the posts a vendor receives and that
 * chat. setDBObject must run first with an open database: it creates six tables if they are
 * absent, and every other method uses that handle, so calling one earlier throws a
 * NullPointerException. Each read maps cursor columns by position into PostData, whose fields mean
 * different things per table. Some reads also write: reading a chat marks it read, and reading one
 * vendor post sets its status to "0".
 */
package com.zaldeza.mayifind;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBObject {

	/**
	 * Shared instance, created on the first getObject call and kept for the life of the process.
	 */
	static DBObject dbObj_ = null;
	/**
	 * Null until setDBObject runs; the caller opens this database, and it is never closed here.
	 */
	SQLiteDatabase mydatabase = null;
	/**
	 * Replaced by a fresh list on each call to getMyPost, getMyVendorList and
	 * getVendorPost(String); the other readers build and return their own local lists.
	 */
	public ArrayList<PostData> postData_list_ = new ArrayList<>();
	/**
	 * One record type serves every table, and a field's meaning depends on the query that filled
	 * it: getVendorBusiness stores cat_name in cat_id and login_id in vendor_name, and read holds
	 * the unread column.
	 */
	public class PostData {
		public int id = 0;
		public String created_on = "";
		public String post_id = "";
		public String cat_id = "";
		public String subcat_id = "";
		public String status = "";
		public String message = "";
		public String vendor_id = "";
		public String vendor_name = "";
		public String type = "";
		public String read = "";
		public String firm_name = "";
	}

	public static DBObject getObject() {
		if(dbObj_ == null)
		{
			dbObj_ = new DBObject();
		}
		return dbObj_;
	}
	/**
	 * Table creation uses IF NOT EXISTS, so calling this again on the same database keeps existing
	 * rows, but it also leaves an existing table's columns unchanged if the schema below is
	 * edited.
	 */
	public void setDBObject(SQLiteDatabase obj)
	{
		mydatabase = obj;		
		mydatabase.execSQL(getMyPostTable());	
		mydatabase.execSQL(getVendorBusiness());
		mydatabase.execSQL(getVendorPostTable());
		mydatabase.execSQL(getVendorPostChatTable());
		mydatabase.execSQL(getMyVendorPostTable());
		mydatabase.execSQL(getMyPostChatTable());
	}
	/**
	 * Drops five of the six tables; vendor_business is not dropped.
	 */
	private void dropAllTable()
	{
		mydatabase.execSQL("DROP TABLE IF EXISTS my_post_list" );
		mydatabase.execSQL("DROP TABLE IF EXISTS vendor_post_list" );
		mydatabase.execSQL("DROP TABLE IF EXISTS vendor_post_chat" );
		mydatabase.execSQL("DROP TABLE IF EXISTS my_vendor_list" );
		mydatabase.execSQL("DROP TABLE IF EXISTS my_post_chat" );
	}
	// >>>>>>>>>>>>>>>>>>>>>>>  Start : DB operation My Post  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	private String getMyPostTable()
	{
		// Readers fetch columns by index, so this order is fixed: 0 id, 1 created_at, 2 post_id, 3
		// cat_id, 4 status, 5 message, 6 subcat_id. A column added anywhere but the end shifts
		// every index read in getMyPost and checkMyPostStatus.
		return  "CREATE TABLE IF NOT EXISTS my_post_list" 
				+" ("
				+"id INTEGER PRIMARY KEY   AUTOINCREMENT "
				+",created_at  DATETIME DEFAULT (datetime('now','localtime')) "
				+",post_id  VARCHAR(20) "
				+",cat_id  VARCHAR(30) "
				+",status  VARCHAR(2) "
				+",message  VARCHAR(100) "
				+",subcat_id  VARCHAR(30)"
				+");"			
				;
	}
	/**
	 * post_id is not unique, so adding the same post twice gives two rows; created_at comes from
	 * the column default.
	 */
	public void addMyPost(String post_id,String cat_id,String subcat_id,String status,String msg)
	{
		mydatabase.execSQL("INSERT INTO my_post_list "
				+ "(post_id,cat_id,subcat_id,status,message) "
				+ "VALUES(?,?,?,?,?);",
				new Object[]{post_id,cat_id,subcat_id,status,msg}
				);			
	}
	/**
	 * Deletes every row with this post_id; its rows in my_vendor_list and my_post_chat are kept.
	 */
	public void removeMyPost(String post_id)
	{
		mydatabase.execSQL("DELETE  from my_post_list where post_id=? ;",
				new Object[]{post_id}
				);  
	}	
	public ArrayList<PostData> getMyPost()
	{
		postData_list_  = new ArrayList<DBObject.PostData>();
		// Newest first, since ids only grow under AUTOINCREMENT.
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_post_list ORDER BY id DESC ", null);
		c.moveToFirst();
		int size = c.getCount();
		// Looping by count means an empty table, where moveToFirst finds no row, gives an empty
		// list without touching the cursor columns.
		for (int cnt=0;cnt<size;cnt++) {
			PostData myPost = new PostData();
			myPost.id= c.getInt(0);
			myPost.created_on= c.getString(1);
			myPost.post_id= c.getString(2);
			myPost.cat_id= c.getString(3);
			myPost.status= c.getString(4);
			myPost.message= c.getString(5);
			myPost.subcat_id= c.getString(6);
			postData_list_.add(myPost);
			c.moveToNext();
		}		
		c.close();
		return postData_list_;
	}
	/**
	 * Returns null when no row has this post_id.
	 */
	public PostData getMyPost(String post_id)
	{
		PostData myPost = null;
		// String.valueOf turns a null post_id into the text "null", so the query then matches only
		// rows holding that text instead of throwing.
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_post_list where post_id=? ", new String[]{String.valueOf(post_id)});
		c.moveToFirst();
		int size = c.getCount();
		// only the first matching row is read
		if (size>0) {
			 myPost = new PostData();
			myPost.id= c.getInt(0);
			myPost.created_on= c.getString(1);
			myPost.post_id= c.getString(2);
			myPost.cat_id= c.getString(3);
			myPost.status= c.getString(4);
			myPost.message= c.getString(5);
			myPost.subcat_id= c.getString(6);
			c.moveToNext();
		}		
		c.close();
		return myPost;
	}
	/**
	 * Changes the status of every row sharing this post_id.
	 */
	public void updateMyPostStatus(String post_id,String status){
		
		mydatabase.execSQL("UPDATE my_post_list SET status=? WHERE post_id= ? ;",
				new Object[]{status,post_id}
				);  
	} 
	
	/**
	 * Returns "0" when the post is absent, which a caller cannot tell apart from a stored status
	 * of "0"; a row stored with a null status returns null.
	 */
	public String checkMyPostStatus(String post_id){
		String result = "0";
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_post_list WHERE  post_id=?  ", new String[]{String.valueOf(post_id)});
		c.moveToFirst();
		int size = c.getCount();
		if(size>0)
		{ 
			result = c.getString(4);
		}
		
		c.close();
		return result;
	}	
	// <<<<<<<<<<<<<<<<<<<<<  End : DB operation My Post  <<<<<<<<<<<<<<<<<<<<< 

	// >>>>>>>>>>>>>>>>>>>>>>>  Start : DB operation Vendor List Of My Post  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	private String getMyVendorPostTable()
	{
		// Column order for getMyVendorList: 0 id, 1 created_at, 2 post_id, 3 vendor_id, 4
		// vendor_name, 5 unread.
		return  "CREATE TABLE IF NOT EXISTS my_vendor_list" 
				+" ("
				+"id INTEGER PRIMARY KEY   AUTOINCREMENT "
				+",created_at  DATETIME DEFAULT (datetime('now','localtime')) "
				+",post_id  VARCHAR(20) "
				+",vendor_id  VARCHAR(20) "
				+",vendor_name  VARCHAR(20) "
				+",unread  VARCHAR(2) "
				+");"			
				;
	}
	/**
	 * Upsert keyed by the pair (vendor_id, post_id). A found row gets only its vendor_name
	 * updated, so its unread flag keeps its first value; the id > 0 test works because
	 * AUTOINCREMENT ids start at 1, while a miss returns -1.
	 */
	public void addMyVendorPost(String post_id,String vendor_id,String vendor_name,String read)
	{
		int id =  isMyVendorExists(vendor_id,post_id);
		if( id > 0)
		{
			mydatabase.execSQL("UPDATE my_vendor_list SET vendor_name=? WHERE id= ? ;",
					new Object[]{vendor_name,id}
					);  
		}
		else
		{
		mydatabase.execSQL("INSERT INTO my_vendor_list "
						+ "(post_id,vendor_id,vendor_name,unread) "
						+ "VALUES(?,?,?,?);",
						new Object[]{post_id,vendor_id,vendor_name,read}
						);			
		}				
	}	
	public ArrayList<PostData> getMyVendorList(String post_id)
	{
		// Assigns a new list to postData_list_, as getMyPost does, so a list returned by an earlier
		// call, from getMyPost or getVendorPost, is left unchanged.
		postData_list_  = new ArrayList<DBObject.PostData>();
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_vendor_list"
					+" WHERE  post_id=?"
				+" ORDER BY id DESC ", new String[]{String.valueOf(post_id)});
		c.moveToFirst();
		int size = c.getCount();
		for (int cnt=0;cnt<size;cnt++) {
			PostData data = new PostData();
			data.id= c.getInt(0);
			data.created_on= c.getString(1);
			data.post_id= c.getString(2);
			data.vendor_id= c.getString(3);
			data.vendor_name= c.getString(4);
			// The unread column is read into the read field.
			data.read = c.getString(5);
			postData_list_.add(data);
			c.moveToNext();
		}		
		c.close();
		return postData_list_;
	}

	/**
	 * Returns the id of the first row matching both values, or -1 when none does.
	 */
	public int isMyVendorExists(String vendor_id,String post_id)
	{
		int id=-1;

		Cursor c = mydatabase.rawQuery("SELECT * FROM my_vendor_list WHERE  vendor_id=? and post_id=? ",
				new String[]{String.valueOf(vendor_id),String.valueOf(post_id)});
		c.moveToFirst();
		if(c.getCount()>0)
		{
			id = c.getInt(0);
		}
		c.close();
		return id;

	}		
	// <<<<<<<<<<<<<<<<<<<<<<<<  End : DB operation Vendor List Of My Post <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	
	// >>>>>>>>>>>>>>>>>>>>>>>  Start : DB operation My Post Chat  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	private String getMyPostChatTable()
	{
		// Column order for getMyChatMessage: 0 id, 1 created_at, 2 post_id, 3 vendor_id, 4
		// message, 5 type, 6 unread; rows of type '2' are the ones counted as unread.
		return  "CREATE TABLE IF NOT EXISTS my_post_chat" 
				+" ("
				+"id INTEGER PRIMARY KEY   AUTOINCREMENT "
				+",created_at  DATETIME DEFAULT (datetime('now','localtime')) "
				+",post_id  VARCHAR(20) "
				+",vendor_id  VARCHAR(20) "
				+",message  VARCHAR(100) "
				+",type  VARCHAR(2) "
				+",unread  VARCHAR(2) "
				+");"			
				;
	}
	/**
	 * For type "2" the vendor is first upserted into my_vendor_list: a vendor V1's first message
	 * on post P1 inserts a V1 row with this read flag, and later ones only refresh its name. A
	 * null type throws here before anything is written.
	 */
	public void addMyPostChatMessage(String post_id,String type,String vendor_id,String vendor_name,String msg,String read)
	{
		if(type.equals("2"))
		{
			addMyVendorPost(post_id, vendor_id, vendor_name,read);
		}
		
		mydatabase.execSQL("INSERT INTO my_post_chat "
				+ "(post_id,vendor_id,message, type ,unread) "
				+ "VALUES(?,?,?,?,?);",
				new Object[]{post_id,vendor_id,msg,type,read}
				);			
	}
	
	/**
	 * Counts rows of type '2' with unread '1' for the post across all vendors; the selected
	 * columns are not read, only the row count.
	 */
	public int getUnreadMessage(String post_id)
	{
		int id=0;
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_post_chat WHERE post_id=? and type='2' and unread='1' ",
				new String[]{String.valueOf(post_id)});
		c.moveToFirst();
		 id =  c.getCount();
		c.close();
		return id;
	
	}
	
	/**
	 * Same count as getUnreadMessage, narrowed to one vendor on the post.
	 */
	public int getUnreadVendorMessage(String post_id,String vendor_id)
	{
		int id=0;
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_post_chat WHERE post_id=? and vendor_id=? and type='2' and unread='1' ",
				new String[]{String.valueOf(post_id),String.valueOf(vendor_id)});
		c.moveToFirst();
		 id =  c.getCount();
		c.close();
		return id;
	
	}
	
	/**
	 * Clears the unread flag on every message of this post and vendor pair, whatever its type.
	 */
	public void updateMessageStatus(String post_id,String vendor_id)
	{
		mydatabase.execSQL("UPDATE my_post_chat SET unread='0' WHERE post_id=? and vendor_id=? ;",
				new Object[]{post_id,vendor_id}
				);  
	
	}


	/**
	 * Returns the conversation oldest first; the unread column is not copied, so read stays empty
	 * in each entry.
	 */
	public ArrayList<PostData> getMyChatMessage(String post_id,String vendor_id)
	{
		ArrayList<PostData> list = new ArrayList<PostData>();
		
		Cursor c = mydatabase.rawQuery("SELECT * FROM my_post_chat WHERE post_id=? and vendor_id=? ORDER BY id ASC ",
				new String[]{String.valueOf(post_id),String.valueOf(vendor_id)});
		c.moveToFirst();
		int size = c.getCount();
		for (int cnt=0;cnt<size;cnt++) {
			PostData vendorChatMsg = new PostData();
			vendorChatMsg.id= c.getInt(0);
			vendorChatMsg.created_on= c.getString(1);
			vendorChatMsg.post_id= c.getString(2);
			vendorChatMsg.vendor_id= c.getString(3);
			vendorChatMsg.message = c.getString(4);
			vendorChatMsg.type = c.getString(5);
			list.add(vendorChatMsg);
			c.moveToNext();
		}	
		// Runs after the list is built, so every message of the pair is marked read and a
		// following getUnreadVendorMessage for it returns 0.
		updateMessageStatus(post_id, vendor_id);		
		c.close();
		return list;
	}	
	// <<<<<<<<<<<<<<<<<<<<<  End : DB operation My Post Chat  <<<<<<<<<<<<<<<<<<<<< 
	
	// >>>>>>>>>>>>>>>>>>>  Start : DB operation vendor business  >>>>>>>>>>>>>>>>>>>
	private String getVendorBusiness()
	{
		// Column order for getVendorBusiness: 0 id, 1 created_at, 2 firm_name, 3 vendor_id, 4
		// cat_name, 5 subcat_name, 6 login_id.
		return  "CREATE TABLE IF NOT EXISTS vendor_business" 
				+" ("
				+"id INTEGER PRIMARY KEY   AUTOINCREMENT "
				+",created_at  DATETIME DEFAULT (datetime('now','localtime')) "
				+",firm_name  VARCHAR(30) "
				+",vendor_id  VARCHAR(30) "
				+",cat_name  VARCHAR(30) "
				+",subcat_name  VARCHAR(30) "
				+",login_id  VARCHAR(100)"
				+");"			
				;
	}
	/**
	 * Upsert keyed by vendor_id alone: a found row gets only firm_name updated, so its login_id,
	 * cat_name and subcat_name stay as first stored, even when this call passes a different
	 * login_id.
	 */
	public void addVendorBusiness(String login_id,String firm_name,String cat_name,String subcat_name,String vendor_id)
	{
		
		int id =  isMyVendorFirmExists(vendor_id);
		if( id > 0)
		{
			mydatabase.execSQL("UPDATE vendor_business SET firm_name=? WHERE id = ? ;",
					new Object[]{firm_name,id}
					);  
		}
		else
		{
		
		mydatabase.execSQL("INSERT INTO vendor_business "
						+ "(login_id,firm_name,cat_name,subcat_name,vendor_id) "
						+ "VALUES(?,?,?,?,?);",
						new Object[]{login_id,firm_name,cat_name,subcat_name,vendor_id}
						);			
		}
				
	}	
	/**
	 * Newest first; matches on login_id, which addVendorBusiness never changes after the first
	 * insert.
	 */
	public ArrayList<PostData>  getVendorBusiness(String login_id)
	{
		ArrayList<PostData> postData_list=new ArrayList<PostData>();
		Cursor c = mydatabase.rawQuery("SELECT * FROM vendor_business WHERE login_id=? ORDER BY id DESC ",
				new String[]{String.valueOf(login_id)});
		c.moveToFirst();
		int size = c.getCount();
		for (int cnt=0;cnt<size;cnt++) {
			PostData vPost = new PostData();
			vPost.id= c.getInt(0);
			vPost.created_on= c.getString(1);
			vPost.firm_name= c.getString(2);
			vPost.vendor_id= c.getString(3);
			vPost.cat_id = c.getString(4);
			vPost.subcat_id= c.getString(5);
			// vendor_name receives login_id here, as noted on PostData.
			vPost.vendor_name= c.getString(6);
			postData_list.add(vPost);
			c.moveToNext();
		}	
		c.close();
		return postData_list;
	}
	
	/**
	 * Returns the id of the first row with this vendor_id, or -1 when none has it.
	 */
	public int isMyVendorFirmExists(String vendor_id)
	{
		int id=-1;
		Cursor c = mydatabase.rawQuery("SELECT * FROM vendor_business WHERE  vendor_id=?  ",
				new String[]{String.valueOf(vendor_id)});
		c.moveToFirst();
		if(c.getCount()>0)
		{
			id = c.getInt(0);
		}
		c.close();
		return id;
	
	}
	// <<<<<<<<<<<<<<<<<  End : DB operation vendor business  <<<<<<<<<<<<<<<<< 

	// >>>>>>>>>>>>>>>>> Start : DB operation Vendor Post List >>>>>>>>>>>>>>>>>>>>>>>>>>


	private String getVendorPostTable()
	{
		// Column order for the vendor post readers: 0 id, 1 created_at, 2 post_id, 3 cat_id, 4
		// subcat_id, 5 status, 6 message, 7 vendor_id, 8 login_id.
		return  "CREATE TABLE IF NOT EXISTS vendor_post_list" 
				+" ("
				+"id INTEGER PRIMARY KEY   AUTOINCREMENT "
				+",created_at  DATETIME DEFAULT (datetime('now','localtime')) "
				+",post_id  VARCHAR(20) "
				+",cat_id  VARCHAR(30) "
				+",subcat_id  VARCHAR(30) "
				+",status  VARCHAR(2) "
				+",message  VARCHAR(100)"
				+",vendor_id  VARCHAR(20)"
				+",login_id  VARCHAR(100)"
				+");"			
				;
	}
	/**
	 * Status is always stored as '1' on insert, and repeat calls with the same post_id add more
	 * rows.
	 */
	public void addVendorPost(String post_id,String cat_id,String subcat_id, String msg,String vendor_id,String login_id)
	{
		mydatabase.execSQL("INSERT INTO vendor_post_list "
				+ "(post_id,cat_id,subcat_id,status,message,vendor_id,login_id) "
				+ "VALUES(?,?,?,'1',?,?,? );",
				new Object[]{post_id,cat_id,subcat_id,msg,vendor_id,login_id}
				);			
	}
	public void removeVendorPost(String post_id)
	{
		mydatabase.execSQL("DELETE  from vendor_post_list where post_id=? ;",
				new Object[]{post_id}
				);  
	}	
	/**
	 * Changes every row with this post_id, across all login_ids.
	 */
	public void updateVendorPostStatus(String post_id,String status){
		
		mydatabase.execSQL("UPDATE vendor_post_list SET status=? WHERE post_id= ? ;",
				new Object[]{status,post_id}
				);  
	}
	public ArrayList<PostData> getVendorPost(String login_id)
	{
		postData_list_  = new ArrayList<DBObject.PostData>();
		Cursor c = mydatabase.rawQuery("SELECT * FROM vendor_post_list WHERE login_id=? ORDER BY id DESC ",
				new String[]{String.valueOf(login_id)});
		c.moveToFirst();
		int size = c.getCount();
		for (int cnt=0;cnt<size;cnt++) {
			PostData vPost = new PostData();
			vPost.id= c.getInt(0);
			vPost.created_on= c.getString(1);
			vPost.post_id= c.getString(2);
			vPost.cat_id= c.getString(3);
			vPost.subcat_id= c.getString(4);
			vPost.status = c.getString(5);
			vPost.message= c.getString(6);
			// vendor_id is read only in this list form; login_id is never copied into PostData.
			vPost.vendor_id= c.getString(7);
			postData_list_.add(vPost);
			c.moveToNext();
		}		
		c.close();
		return postData_list_;
	}	
	
	/**
	 * id is matched against post_id. If several rows match, each is read in turn and the last one
	 * is returned, or null when none match; vendor_id is not copied here.
	 */
	public PostData getVendorPost(String id,String login_id)
	{
		PostData vPost = null;
		Cursor c = mydatabase.rawQuery("SELECT * FROM vendor_post_list where post_id=? and login_id=? ",
				new String[]{String.valueOf(id),String.valueOf(login_id)});
		c.moveToFirst();
		int size = c.getCount();
		for (int cnt=0;cnt<size;cnt++) {
			vPost = new PostData();
			vPost.id= c.getInt(0);
			vPost.created_on= c.getString(1);
			vPost.post_id= c.getString(2);
			vPost.cat_id= c.getString(3);
			vPost.subcat_id= c.getString(4);
			vPost.status = c.getString(5);
			vPost.message= c.getString(6);
			// The status copied into vPost is the value from before this update. The update sets
			// status "0" on every row with this post_id, including rows under other login_ids.
			updateVendorPostStatus(vPost.post_id,"0");
			c.moveToNext();
		}		
		c.close();
		return vPost;
	}	
	// <<<<<<<<<<<<<<<<< End : DB operation Vendor Post List <<<<<<<<<<<<<<<<<<<<<<<<
	// >>>>>>>>>>>>>>>>>  Start : DB operation Vendor Post Chat Message  >>>>>>>>>>>>>>>>>>>>>>>>>>>

	private String getVendorPostChatTable()
	{
		// Has no vendor_id column, so each post has one chat thread; order for
		// getVendorChatMessage: 0 id, 1 created_at, 2 post_id, 3 type, 4 message, 5 unread.
		return  "CREATE TABLE IF NOT EXISTS vendor_post_chat" 
				+" ("
				+"id INTEGER PRIMARY KEY   AUTOINCREMENT "
				+",created_at  DATETIME DEFAULT (datetime('now','localtime')) "
				+",post_id  VARCHAR(20) "
				+",type  VARCHAR(2) "
				+",message  VARCHAR(100) "
				+",unread  VARCHAR(2) "
				+");"			
				;
	}
	public void addVendorChatMessage(String post_id,String type,String msg,String read)
	{
		mydatabase.execSQL("INSERT INTO vendor_post_chat "
				+ "(post_id,type,message,unread) "
				+ "VALUES(?,?,?,?);",
				new Object[]{post_id,type,msg,read}
				);			
	}
	
	/**
	 * Counts unread messages of type '2' on the post by row count alone.
	 */
	public int getVendorUnreadMessage(String post_id)
	{
		int id=0;
		Cursor c = mydatabase.rawQuery("SELECT * FROM vendor_post_chat WHERE post_id=? and type='2' and unread='1' ",
				new String[]{String.valueOf(post_id)});
		c.moveToFirst();
		 id =  c.getCount();
		c.close();
		return id;
	
	}
	
	/**
	 * Clears the unread flag on every message of the post, whatever its type.
	 */
	public void updateVendorMessageStatus(String post_id)
	{
		mydatabase.execSQL("UPDATE vendor_post_chat SET unread='0' WHERE post_id=?  ;",
				new Object[]{post_id}
				);  
	}

	/**
	 * Returns the thread oldest first, then marks the whole thread read, so a following
	 * getVendorUnreadMessage for this post returns 0.
	 */
	public ArrayList<PostData> getVendorChatMessage(String post_id)
	{
		ArrayList<PostData> list = new ArrayList<PostData>();
		Cursor c = mydatabase.rawQuery("SELECT * FROM vendor_post_chat WHERE post_id=? ORDER BY id ASC ",
				new String[]{String.valueOf(post_id)});
		c.moveToFirst();
		int size = c.getCount();
		for (int cnt=0;cnt<size;cnt++) {
			PostData vendorChatMsg = new PostData();
			vendorChatMsg.id= c.getInt(0);
			vendorChatMsg.created_on= c.getString(1);
			vendorChatMsg.post_id= c.getString(2);
			vendorChatMsg.type = c.getString(3);
			vendorChatMsg.message = c.getString(4);
			list.add(vendorChatMsg);
			c.moveToNext();
		}	
		updateVendorMessageStatus(post_id);
		c.close();
		return list;
	}	
	// <<<<<<<<<<<<<<<<<<<<<  End : DB operation Vendor Post Chat Message  <<<<<<<<<<<<<<<<<<<<< 
}
