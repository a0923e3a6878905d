package com.synonor.punjabistatus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper { 
	
	private static String TAG = "DataBaseHelper"; // Tag just for the LogCat window
	//destination path (location) of our database on device
	private static String databasePath = ""; 
	private static String databaseName = "statuspb.db";// Database name
	private SQLiteDatabase database; 
	private final Context context;
	
	public AssetDatabaseHelper(Context context)
	{
		super(context, databaseName, null, 1);// database version
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			databasePath = context.getApplicationInfo().dataDir + "/databases/";
		}
		else
		{
			databasePath = "/data/data/" + context.getPackageName() + "/databases/";
		}
		this.context = context; 
	}
	
	/**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
	private boolean databaseExists()
	{
		File dbFile = new File(databasePath + databaseName);
		return dbFile.exists();
	}
	
	
	 /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
	private void copyDatabaseFromAssets() throws IOException
	{
		InputStream mInput = context.getAssets().open(databaseName);
		String outFileName = databasePath + databaseName;
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		while ((mLength = mInput.read(mBuffer))>0)
		{
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close(); 
		mInput.close();
	}
	
	public void createDatabase()
	{
		    boolean dbExist = databaseExists();
		    if(!dbExist){
		    	this.getReadableDatabase();
		    	this.close(); 
		    	try 
		    	{
		    		copyDatabaseFromAssets(); 
		    		Log.e(TAG, "database created");
		    	}
		    	catch (IOException mIOException) 
		    	{
		    		throw new Error("ErrorCopyingDataBase");
		    	}
		    }else{
		        Log.e(TAG, "database exist"); 
		    }
	}
	
	
	/**
     * Open the database, so we can query it
     * @return true if its open and false if its not
     */
	public boolean openDatabase()
	{
		this.database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return database != null; 
	}
	 
	/**
     * Close the database if its available.
     */
	@Override
	public synchronized void close() 
	{
		if(database != null){
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
