/*
 * Wraps the statuses table of the bundled SQLite database. createDatabase copies the file from
 * assets when it is missing, and openDatabase then sets the handle every other method uses, so
 * both must run, in that order, before any query. It inserts statuses parsed from server JSON,
 * flips favourites, and renders results as JSON strings of the form {"statusData":[row
 * objects],"totalRows":n} for the WebView. Each row object maps column names to string values,
 * with NULL rendered as "". SQLExceptions from queries are logged and rethrown to the caller.
 */
package com.synonor.punjabistatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusDataAdapter { 
	
	private AssetDatabaseHelper dbHelper; 
	/**
	 * Null until openDatabase runs; every query method dereferences it.
	 */
	private SQLiteDatabase database;
	private final Context context;
   
	public StatusDataAdapter(Context context){ 
		this.context = context;
		dbHelper = new AssetDatabaseHelper(this.context);
	}
	
	
	/**
	 * Expects a JSON array of objects with string fields id, category, status and added_by.
	 * category is stored as cat_id, fav starts at 0, and line breaks in status become spaces. It
	 * returns the array length minus the rows the database rejected: 5 objects with 2 rejected
	 * gives 3. A missing key throws JSONException out of the method, which abandons the remaining
	 * objects but keeps earlier inserts.
	 */
	public int insertStatuses(String statusData) throws JSONException{
		
		JSONArray statusObjects = new JSONArray(statusData);
		int totalInserted = statusObjects.length();
		for(int sc=0;sc < totalInserted;sc++){
		  	JSONObject currentStatus = statusObjects.getJSONObject(sc);
		  	
		  	String statusText = (String) currentStatus.get("status");
			statusText = statusText.replace("\r\n"," ").replace("\n"," ").replace("\r"," ");
					
			ContentValues statusValues = new ContentValues();
		  	statusValues.put("id", (String) currentStatus.get("id"));
			statusValues.put("cat_id", (String) currentStatus.get("category"));
			statusValues.put("status", statusText);  	
			statusValues.put("added_by", (String) currentStatus.get("added_by"));
			statusValues.put("fav", 0);
			// Caught per row, so one rejected status does not stop the others from being inserted.
			try{
				database.insertOrThrow("statuses", null, statusValues); 
			}catch(SQLException e){
				totalInserted--;
				Log.e("DataAdapter", "update Error >>" + e.toString());
			}
			
		}
		return totalInserted;
		
	}

	/**
	 * Returns this, so calls chain as new StatusDataAdapter(ctx).createDatabase().openDatabase().
	 */
	public StatusDataAdapter createDatabase() 
	{
		dbHelper.createDatabase();
		return this;
	}
	
	
	/**
	 * page is 1-based with 30 rows per page, newest id first: page 1 uses offset 0 and page 3 uses
	 * offset 60. The page 1 branch yields the same SQL the formula would. totalRows is the number
	 * of rows on this page (0 to 30), not the table total.
	 */
	public String getStatusPage(int page){
		
		Cursor cursor = null;
		
		try{
			
			String sqlGetMoreData;
			
			if(page == 1){
				sqlGetMoreData = "SELECT * FROM statuses ORDER BY ID DESC LIMIT 30 OFFSET 0";
			}else{
				int offset = (page - 1) * 30; 
				sqlGetMoreData = "SELECT * FROM statuses ORDER BY ID DESC LIMIT 30 OFFSET "+offset;
			}
			
			
			cursor = database.rawQuery(sqlGetMoreData, null);
			JSONObject allobj = new JSONObject();
			JSONArray ja = new JSONArray();
			
			int i;
			cursor.moveToFirst();    
			// i counts rows. On an empty result moveToFirst leaves isAfterLast true, so the loop
			// is skipped and totalRows is 0 with an empty array.
			for (i=0; cursor.isAfterLast() == false; i++) {
				int totcol = cursor.getColumnCount();
				JSONObject rowObject = new JSONObject();
				
			    for( int j=0 ; j< totcol ; j++ ) {
			    	
			        if( cursor.getColumnName(j) != null)  {
			        	try
			            {
			                if(cursor.getString(j) != null )
			                {
			                    rowObject.put(cursor.getColumnName(j) ,  cursor.getString(j) );
			                }  
			                else  
			                {
			                    rowObject.put( cursor.getColumnName(j) , "" );
			                }
			            }catch( Exception e )  
			            { 
			            	Log.d("TAG_NAME", e.getMessage()  );
			            }
			        }
			        
			    }
			    
			    ja.put(rowObject);
			    cursor.moveToNext();
			    
			}
			
			try{
				allobj.put("statusData", ja);
				allobj.put("totalRows", i);
			}catch (JSONException e) {
				Log.d("TAG_NAME", e.getMessage()  );
			}
			    
			cursor.close();
			
			return allobj.toString(); 
			
		}
		catch (SQLException mSQLException) 
		{
			if(cursor != null)
			{
				cursor.close();
			}
			Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
			throw mSQLException;
		}
	}

	

	/**
	 * Same paging and row format as getStatusPage but limited to one category; for example catid 4
	 * and page 2 give "where cat_id=4 ... OFFSET 30". Because catid is an int, only a number is
	 * concatenated into the SQL.
	 */
	public String getCategoryStatusPage(int catid, int page){
		
		Cursor cursor = null;
		
		try{
			
			String sqlGetMoreData;
			
			if(page == 1){
				sqlGetMoreData = "SELECT * from statuses where cat_id="+catid+" ORDER BY ID DESC LIMIT 30 OFFSET 0";
			}else{
				int offset = (page - 1) * 30; 
				sqlGetMoreData = "SELECT * from statuses where cat_id="+catid+" ORDER BY ID DESC LIMIT 30 OFFSET "+offset;
			}
			
			cursor = database.rawQuery(sqlGetMoreData, null);
			JSONObject allobj = new JSONObject();
			JSONArray ja = new JSONArray();
			int i;
			cursor.moveToFirst();    
			// Same row-to-JSON conversion as getStatusPage, including the empty-result case.
			for (i=0; cursor.isAfterLast() == false; i++) {
				int totcol = cursor.getColumnCount();
				JSONObject rowObject = new JSONObject();
				
			    for( int j=0 ; j< totcol ; j++ ) {
			    	
			        if( cursor.getColumnName(j) != null)  {
			        	try
			            {
			                if(cursor.getString(j) != null )
			                {
			                    rowObject.put(cursor.getColumnName(j) ,  cursor.getString(j) );
			                }  
			                else  
			                {
			                    rowObject.put( cursor.getColumnName(j) , "" );
			                }
			            }catch( Exception e )  
			            { 
			            	Log.d("TAG_NAME", e.getMessage()  );
			            }
			        }
			        
			    }
			    
			    ja.put(rowObject);
			    cursor.moveToNext();
			    
			}
			
			try{
				allobj.put("statusData", ja);
				allobj.put("totalRows", i);
			}catch (JSONException e) {
				Log.d("TAG_NAME", e.getMessage()  );
			}
			    
			cursor.close();
			
			return allobj.toString(); 
		}
		catch (SQLException mSQLException) 
		{
			if(cursor != null)
			{
				cursor.close();
			}
			Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
			throw mSQLException;
		}
	}
	
	/**
	 * First opens the file directly through the helper, creating it if absent, then closes
	 * everything the helper holds. It then takes the handle from getReadableDatabase. The helper's
	 * onCreate and onUpgrade are empty, so the statuses table exists only if createDatabase copied
	 * the asset file first.
	 */
	public StatusDataAdapter openDatabase() 
	{
		try 
		{
			dbHelper.openDatabase();
			dbHelper.close();
			database = dbHelper.getReadableDatabase();
		
			return this;
		}
		catch (SQLException mSQLException) 
		{
			Log.e("DataAdapter", "open >>"+ mSQLException.toString());
			throw mSQLException; 
		}
	}
	
	/**
	 * Closes the helper and the handle it returned; the database field still points at that closed
	 * handle, so openDatabase must run again before further queries.
	 */
	public void close()
	{
		dbHelper.close();
	}
	
	
	/**
	 * Returns the id from the first row when ordered by id descending, as a string, or "" when the
	 * table is empty. LIMIT 1 means the loop reads at most one row.
	 */
	public String getLatestId(){
		
		Cursor cursor = null;
		String latestId = "";
		
		try{
			
			String sqlGetMaxId = "SELECT id from statuses ORDER BY id DESC LIMIT 1";
			cursor = database.rawQuery(sqlGetMaxId, null);
			while (cursor.moveToNext()) {
				latestId = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
			
		}
		catch (SQLException mSQLException) 
		{
			if(cursor != null)
			{
				cursor.close();
			}
			Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
			throw mSQLException;
		}
		
		return latestId;
		
	}
	
	
	/**
	 * fav=1-fav flips 0 to 1 and 1 to 0; an id with no matching row changes nothing and raises no
	 * error.
	 */
	public void toggleFavourite(int statusId){
		
		try{
			
			String sqlFav = "UPDATE statuses set fav=1-fav where id="+statusId;
			database.execSQL(sqlFav);
			
		}catch (SQLException mSQLException) 
		{
			Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
			throw mSQLException;
		}
		
		
	}
	
	/**
	 * Returns every favourite, newest id first, with no LIMIT or OFFSET. totalRows is forced to 10
	 * whenever at least one favourite exists and is 0 otherwise: 3 favourites give 3 row objects
	 * with totalRows 10.
	 */
	public String getFavouriteStatuses(int page){
		
		Cursor cursor = null;
		
		
		try{
			
			String sqlGetMoreData = "SELECT * FROM statuses where fav=1 ORDER BY ID DESC";
			
			cursor = database.rawQuery(sqlGetMoreData, null);
			JSONObject allobj = new JSONObject();
			JSONArray ja = new JSONArray();
			int i;
			cursor.moveToFirst();    
			for (i=0; cursor.isAfterLast() == false; i++) {
				int totcol = cursor.getColumnCount();
				JSONObject rowObject = new JSONObject();
				
			    for( int j=0 ; j< totcol ; j++ ) {
			    	
			        if( cursor.getColumnName(j) != null)  {
			        	try
			            {
			                if(cursor.getString(j) != null )
			                {
			                    rowObject.put(cursor.getColumnName(j) ,  cursor.getString(j) );
			                }  
			                else  
			                {
			                    rowObject.put( cursor.getColumnName(j) , "" );
			                }
			            }catch( Exception e )  
			            { 
			            	Log.d("TAG_NAME", e.getMessage()  );
			            }
			        }
			        
			    }
			    
			    ja.put(rowObject);
			    cursor.moveToNext();
			    
			}
			
			// Replaces the counted row total i before it is written as totalRows.
			if(i > 0){
				i = 10;
			}
			
			try{
				allobj.put("statusData", ja);
				allobj.put("totalRows", i);
			}catch (JSONException e) {
				Log.d("TAG_NAME", e.getMessage()  );
			}
			    
			cursor.close();
			
			return allobj.toString(); 
			
		}
		catch (SQLException mSQLException) 
		{
			if(cursor != null)
			{
				cursor.close();
			}
			Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
			throw mSQLException;
		}
	}

}
