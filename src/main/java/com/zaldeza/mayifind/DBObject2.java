/*
 * Keeps a local SQLite record of ping conversations and their chat messages, with one conversation
 * table and one message table for the user side and another pair for the vendor side. A single
 * shared instance holds the database handle, and setDBObject2 must run before any other method,
 * because every query goes through that handle. Each conversation row's id is copied into the
 * ping_id of its messages, so a message is stored only once a conversation id is found or created.
 * Readers pick columns by index, so the column order in each CREATE TABLE string must stay as it
 * is.
 */
package com.zaldeza.mayifind;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBObject2 {
	
	/**
	 * The one shared instance, created on the first getObject call; all callers share its handle
	 * and its list fields.
	 */
	static DBObject2 dbObj2_=null;
	SQLiteDatabase mydatabase2=null;
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static DBObject2 getObject()
	{
		if(dbObj2_==null) {
			dbObj2_= new DBObject2();
		}
		return dbObj2_;
	}
	/**
	 * Until this runs, mydatabase2 is null and every query method throws NullPointerException. The
	 * CREATE TABLE IF NOT EXISTS statements make repeated calls harmless, and existing rows are
	 * kept.
	 */
	public void setDBObject2(SQLiteDatabase obj){
		mydatabase2= obj;
		 mydatabase2.execSQL(getMyUserPingRequestTable());
		 mydatabase2.execSQL(getMyUserChatTable());
		 mydatabase2.execSQL(getMyVendorPingRequestTable());
		 mydatabase2.execSQL(getMyVendorPingTable());
		 
	}
	
	public class db_user_ping_message
	{
		public int ping_id=0;
		public String date="";
		public String type="";
		public String message="";
	}
	
	/**
	 * Filled by getMyChatMessage from user_ping_chat rows; user_name, vendor_name and date are
	 * never set there and stay "".
	 */
	public class db_user_ping_info
	{
		public int id=0;
		public int ping_id=0;
		public String created_on="";
		public String user_id="";
		public String user_name="";
		public String vendor_id="";
		public String vendor_name="";
		public String date="";
		public String type="";
		public String message="";
	
	}
	
	/**
	 * Used both for vendor conversation rows (getMyUserList, which also fills read) and for vendor
	 * chat rows (getVendorPingMessage).
	 */
	public class db_vendor_ping_info
	{
		public int id=0;
		public int ping_id=0;
		public String created_on="";
		public String user_id="";
		public String user_name="";
		public String vendor_id="";
		public String vendor_name="";
		public String date="";
		public String type="";
		public String message="";
		public String read="";
	}
	
	public class db_vendor_ping_message
	{
		public int ping_id=0;
		public String date="";
		public String type="";
		public String message="";
	}
	
	public ArrayList<db_user_ping_info> pingData_list_=new ArrayList<db_user_ping_info>();
	/**
	 * getMyUserList clears and refills this list on each call, so a list it returned earlier
	 * changes under its holder.
	 */
	public ArrayList<db_vendor_ping_info> vPingData_list_=new ArrayList<db_vendor_ping_info>();
	

	 /**
	  * Removes all four tables; setDBObject2 must run again afterwards before any query can
	  * succeed.
	  */
	 private void dropAllTable()
	 {
		  mydatabase2.execSQL("DROP TABLE IF EXISTS my_Uping_list");
		  mydatabase2.execSQL("DROP TABLE IF EXISTS user_ping_chat");
		  
		  mydatabase2.execSQL("DROP TABLE IF EXISTS my_Vping_list");
		  mydatabase2.execSQL("DROP TABLE IF EXISTS vendor_ping_chat");
	 }
	
	  private String getMyUserPingRequestTable()
	    {
	         // Column 0 is id and column 1 is created_at, filled with the local time on insert;
	         // the readers depend on these indexes.
	         String  create_task="CREATE TABLE IF NOT EXISTS my_Uping_list ("+
	         "id INTEGER PRIMARY KEY   AUTOINCREMENT ,"+
	         "created_at  DATETIME DEFAULT (datetime('now','localtime')) ," +
	         "user_id  VARCHAR(50) ," +
	         "user_name  VARCHAR(50) ," +
	         "vendor_id  VARCHAR(20) ," +
	         "vendor_name  VARCHAR(50) ," +
	         "unread  VARCHAR(2) "+
	          ");";
	          
	          return create_task;
	    }
	  
	 
	  /**
	   * Inserts only when isUSERExists finds no row for the pair, so each user/vendor pair gets
	   * one row. String.valueOf on a null argument stores the text "null", not SQL NULL.
	   */
	  public void addMyuserPingList(String user_id,String vendor_id,String vendor_name,String user_name, String read)
	    {
		  if(isUSERExists(vendor_id,user_id)==-1)
		  {
			   mydatabase2.execSQL("INSERT INTO my_Uping_list (user_id,vendor_id,vendor_name,user_name,unread)"
		          		+" VALUES(?,?,?,?,?);", new Object[]{String.valueOf(user_id), String.valueOf(vendor_id), String.valueOf(vendor_name), String.valueOf(user_name), String.valueOf(read)});
		  }
	    }
	  
	  
	    /**
	     * Returns column 0 (id) of the first row matching both ids, or -1 when there is none. For
	     * example, the first pair inserted gets AUTOINCREMENT id 1, so the result is 1.
	     */
	    public int  isUSERExists(String vendor_id,String user_id)
	    {
	         int info_id=-1;
	         Cursor c =  mydatabase2.rawQuery("SELECT * FROM my_Uping_list WHERE  vendor_id=? and user_id=? ",new String[]{String.valueOf(vendor_id), String.valueOf(user_id)});
	         c.moveToFirst();
	         // moveToFirst on an empty cursor moves nowhere, so the count check keeps getInt from
	         // reading a missing row.
	         if(c.getCount()>0) 	info_id=c.getInt(0);
		     c.close();
		     return info_id;
	    }
	  
	  
	  //chat
	  private String getMyUserChatTable()
	    {
	         // ping_id holds the id of the matching my_Uping_list row; column indexes 0 to 7
	         // follow this order.
	         String  create_task="CREATE TABLE IF NOT EXISTS user_ping_chat ("+
	         "id INTEGER PRIMARY KEY   AUTOINCREMENT ,"+
	         "created_at  DATETIME DEFAULT (datetime('now','localtime')) ," +
	         "ping_id  INTEGER ," +
	         "user_id  VARCHAR(50) ," +
	         "vendor_id  VARCHAR(20) ," +
	         "message  VARCHAR(100) ," +
	         "type  VARCHAR(2) ," +
	         "unread  VARCHAR(2) "+
	          ");";
	          
	          return create_task;
	    }
	  
	  /**
	   * Unlike the vendor side, this never creates the conversation: with no my_Uping_list row,
	   * the lookup gives -1 and the message is not stored.
	   */
	  public void addMyUSERPingMessage(String user_id,String type,String vendor_id ,String user_name, String msg, String read)
	    {
		    int id= isUSERExists(vendor_id,user_id);
		    // AUTOINCREMENT ids start at 1, so any id above 0 is a real row and -1 means none was
		    // found.
		    if(id>0)
		    {
		    	//ping_id,user_id,vendor_id,message, type ,unread
		    	 mydatabase2.execSQL("INSERT INTO user_ping_chat (ping_id,user_id,vendor_id,message, type ,unread)"
		          		+" VALUES(?,?,?,?,?,?);", new Object[]{id, String.valueOf(user_id), String.valueOf(vendor_id), String.valueOf(msg), String.valueOf(type), String.valueOf(read)});
		    }
		    
	    }
	    
	  
	 
	
	/**
	 * Returns every message for the pair, oldest first (id ASC), or an empty list when there are
	 * none. Columns 0 to 6 are copied; unread (column 7) is not read.
	 */
	public ArrayList<db_user_ping_info> getMyChatMessage(String user_id,String vendor_id)
    {
		ArrayList<db_user_ping_info> list2=new ArrayList<db_user_ping_info>();
        String myQuery="SELECT * FROM user_ping_chat WHERE user_id=? and vendor_id=? ORDER BY id ASC";
        System.out.println(myQuery);
        Cursor c =  mydatabase2.rawQuery(myQuery,new String[]{String.valueOf(user_id), String.valueOf(vendor_id)});
        c.moveToFirst();
        int size=c.getCount();
        int cnt=0;
        // Runs exactly getCount times, moving the cursor after each row; with zero rows the body
        // never reads the cursor.
        while (cnt < size)
        {
                cnt++;
                db_user_ping_info vendorChatMsg=new db_user_ping_info();
                vendorChatMsg.id=c.getInt(0);
                vendorChatMsg.created_on=c.getString(1);
                vendorChatMsg.ping_id=c.getInt(2);
                vendorChatMsg.user_id=c.getString(3);
                vendorChatMsg.vendor_id=c.getString(4);
                vendorChatMsg.message=c.getString(5);
                vendorChatMsg.type=c.getString(6);
               
                list2.add(vendorChatMsg);
                c.moveToNext();
       }
         
              c.close();
              return list2;
    }
      
    
	 
//vendor page:
	private String getMyVendorPingRequestTable()
    {
         // Same layout as my_Uping_list, so getMyUserList reads unread at index 6.
         String  create_task="CREATE TABLE IF NOT EXISTS my_Vping_list ("+
         "id INTEGER PRIMARY KEY   AUTOINCREMENT ,"+
         "created_at  DATETIME DEFAULT (datetime('now','localtime')) ," +
         "user_id  VARCHAR(50) ," +
         "user_name  VARCHAR(50) ," +
         "vendor_id  VARCHAR(20) ," +
         "vendor_name  VARCHAR(50) ," +
         "unread  VARCHAR(2) "+
          ");";
          
          return create_task;
    }
	
	  /**
	   * No duplicate check here; isVendorExists calls this only after finding no row. The argument
	   * order is user_id, vendor_id, user_name, vendor_name.
	   */
	  public void addMyVendorPingList( String user_id,String vendor_id,String user_name,String vendor_name, String read)
	    {
			   mydatabase2.execSQL("INSERT INTO my_Vping_list (user_id,user_name,vendor_id,vendor_name,unread)"
		          		+" VALUES(?,?,?,?,?);", new Object[]{String.valueOf(user_id), String.valueOf(user_name), String.valueOf(vendor_id), String.valueOf(vendor_name), String.valueOf(read)});
	    }
	

	    /**
	     * Looks up the conversation row and creates one if it is missing, then queries again for
	     * the new id. It returns -1 only if that second query also finds nothing.
	     */
	    public int  isVendorExists(String vendor_id,String user_id,String user_name)
	    {
	         int info_id=-1;
	         Cursor c =  mydatabase2.rawQuery("SELECT * FROM my_Vping_list WHERE  vendor_id=? and user_id=? ",new String[]{String.valueOf(vendor_id), String.valueOf(user_id)});
	         c.moveToFirst();
	         if(c.getCount()>0) 	
	        	 info_id=c.getInt(0);
	         else
	         {
	        	 // A new conversation starts with an empty vendor_name and unread "1".
	        	 addMyVendorPingList(user_id,vendor_id,user_name,"","1");
	        	 // The first cursor is closed before the variable is reused for the second query.
	        	 c.close();
	        	 c =  mydatabase2.rawQuery("SELECT * FROM my_Vping_list WHERE  vendor_id=? and user_id=? ",new String[]{String.valueOf(vendor_id), String.valueOf(user_id)});
		         c.moveToFirst();
		         if(c.getCount()>0) 	
		        	 info_id=c.getInt(0);
	         }
		     c.close();
		     return info_id;
	    }
	    
	    /**
	     * Lists the vendor's conversations newest first (id DESC) and returns the shared
	     * vPingData_list_, not a new list.
	     */
	    public ArrayList<db_vendor_ping_info> getMyUserList(String vendor_id)
	    {
	            vPingData_list_.clear();
	            Cursor c =  mydatabase2.rawQuery("SELECT * FROM my_Vping_list WHERE  vendor_id=? ORDER BY id DESC ",new String[]{String.valueOf(vendor_id)});
	            c.moveToFirst();
	            int size=c.getCount();
	            int cnt=0;
	            while (cnt < size)
	            {
	                 cnt++;
	                 db_vendor_ping_info data=new db_vendor_ping_info();
	 			     data.id=c.getInt(0);
	 			     data.created_on =c.getString(1);
	 			     data.user_id =c.getString(2);
	 			     data.user_name =c.getString(3);
	 			     data.vendor_id=c.getString(4);
	 			     data.vendor_name =c.getString(5);
	 			    data.read =c.getString(6);
	 			    
	 			   vPingData_list_.add(data);
	                c.moveToNext();
	            }
	             
	           c.close();
	           return  vPingData_list_;
	    }
	  
	
	//chat
	private String getMyVendorPingTable()
    {
         // Same layout as user_ping_chat; ping_id refers to a my_Vping_list row.
         String  create_task="CREATE TABLE IF NOT EXISTS vendor_ping_chat ("+
         "id INTEGER PRIMARY KEY   AUTOINCREMENT ,"+
         "created_at  DATETIME DEFAULT (datetime('now','localtime')) ," +
         "ping_id  INTEGER ," +
         "user_id  VARCHAR(50) ," +
         "vendor_id  VARCHAR(20) ," +
         "message  VARCHAR(100) ," +
         "type  VARCHAR(2) ," +
         "unread  VARCHAR(2) "+
          ");";
          
          return create_task;
    }
	
	  /**
	   * Because isVendorExists creates a missing conversation, a message here is stored even when
	   * no conversation existed yet.
	   */
	  public void addMyVendorPingMessage(String user_id,String type,String vendor_id ,String user_name, String msg, String read)
	    {
		    int id= isVendorExists(vendor_id,user_id,user_name);
		    if(id>0)
		    {
		    	//ping_id,user_id,vendor_id,message, type ,unread
		    	 mydatabase2.execSQL("INSERT INTO vendor_ping_chat (ping_id,user_id,vendor_id,message, type ,unread)"
		          		+" VALUES(?,?,?,?,?,?);", new Object[]{id, String.valueOf(user_id), String.valueOf(vendor_id), String.valueOf(msg), String.valueOf(type), String.valueOf(read)});
		    }
	    }
	 
	  /**
	   * Returns the pair's vendor chat messages oldest first, built the same way as
	   * getMyChatMessage.
	   */
	  public ArrayList<db_vendor_ping_info> getVendorPingMessage(String user_id,String vendor_id)
	    {
		ArrayList<db_vendor_ping_info> list=new ArrayList<db_vendor_ping_info>();
	        String myQuery="SELECT * FROM vendor_ping_chat WHERE user_id=? and vendor_id=? ORDER BY id ASC";
	        System.out.println(myQuery);
	        Cursor c =  mydatabase2.rawQuery(myQuery,new String[]{String.valueOf(user_id), String.valueOf(vendor_id)});
	        c.moveToFirst();
	        int size=c.getCount();
	        int cnt=0;
	        while (cnt < size)
	        {
	                cnt++;
	                db_vendor_ping_info vendorChatMsg=new db_vendor_ping_info();
	                vendorChatMsg.id=c.getInt(0);
	                vendorChatMsg.created_on=c.getString(1);
	                vendorChatMsg.ping_id=c.getInt(2);
	                vendorChatMsg.user_id=c.getString(3);
	                vendorChatMsg.vendor_id=c.getString(4);
	                vendorChatMsg.message=c.getString(5);
	                vendorChatMsg.type=c.getString(6);
	               
	                list.add(vendorChatMsg);
	                c.moveToNext();
	       }
	         
	              c.close();
	              return list;
	    }
	      
	  // get unread message
	  public int getUnreadUserMessage(String user_id ,String vendor_id)
	     {
	         // Counts only rows whose type is '1' and unread is '1'. Both are stored as text
	         // through String.valueOf, so they are compared as strings.
	         final Cursor c =  mydatabase2.rawQuery("SELECT * FROM vendor_ping_chat WHERE user_id=? and vendor_id=? and type='1' and unread='1' ",new String[]{String.valueOf(user_id), String.valueOf(vendor_id)});
	         c.moveToFirst();
	         int count = c.getCount();
	         c.close();
	         return count;
	     }
	    
	  //  updateUserMessageStatus
	  public void updateUserMessageStatus(String user_id ,String vendor_id)
	     {
	       // Marks every message of the pair as read, whatever its type, so getUnreadUserMessage
	       // then returns 0. The unread column of my_Vping_list is left unchanged.
	       mydatabase2.execSQL("UPDATE vendor_ping_chat SET unread='0' WHERE user_id=? and vendor_id=? ;", new Object[]{String.valueOf(user_id), String.valueOf(vendor_id)});
	     }
	  
}
