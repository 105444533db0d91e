/*
 * Opens a prebuilt SQLite database that is copied from an app asset rather than created by schema
 * code, and reads area names from its location table. The constructor registers itself as the
 * static instance, so getInstance returns null until one has been built. createDB copies the asset
 * only when the database file is missing, while updateDB always overwrites it. backupDB and
 * restoreDB copy the file to and from a second file in the same folder. Copy results reach the
 * registered notifier as caller-chosen message codes.
 */
package com.mobile.slidetolovecn.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mobile.slidetolovecn.util.SharedPreference;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataBaseManager extends SQLiteOpenHelper {

	public static final String PACKEGE = "com.mobile.slidetolovecn";
	public static final String DB = "china.db";
	public static final String BACKUP_DB = "bchina.sqlite";
	
	private DataBaseQueryTaskNotifier notifier;
	/**
	 * Set only by restoreDB; the callbacks use the method parameters, not these fields.
	 */
	private int msgDone;
	private int msgError;
	private Context context;
	private static DataBaseManager instance;
	
	public static DataBaseManager getInstance(){
		return instance;
	}
	
	/**
	 * Creates no tables, so when this helper was built with the DB name and the database is opened
	 * before any copy, isCheckDB then finds a file and createDB skips the asset.
	 */
	public void onCreate(SQLiteDatabase db) {
	
	}

	public DataBaseManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		DataBaseManager.instance = this;
	}

	/**
	 * DB 가 업그레이드 되었을 경우에 실행 됨
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void setNotifier(DataBaseQueryTaskNotifier notifier){
		this.notifier = notifier;
	}
	
	/**
	 * The result always starts with an empty string, followed by each non-empty field1 in rowid
	 * order with duplicates kept; rows "A", null, "A" give ["", "A", "A"].
	 */
	public ArrayList<String> searchArea1(){		

		ArrayList<String> array = new ArrayList<String>();
		array.add("");
		/** DB 객체 생성 */
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery( "SELECT field1 FROM location ORDER BY rowid ASC", null );
		
		if (cursor.moveToFirst()) {
			do {
				if( cursor.getString(0) != null && cursor.getString(0).length() > 0 ){
					array.add( cursor.getString(0) );
				}
			}
			while( cursor.moveToNext() );
		} 
		/** DB 객체 닫기 */
		cursor.close();
		// The database is closed after every query, so each call reopens it.
		db.close();
		
		return array;
	}
	
	/**
	 * Reads only the first row whose field1 equals search and expects every column to be named
	 * field1 to fieldN; field1 itself and blanks are skipped, so field1 "X", field2 "Y", field3 ""
	 * gives ["", "Y"].
	 */
	public ArrayList<String> searchArea2(String search ){
		
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		
		SQLiteDatabase db = getReadableDatabase();
		
		// String.valueOf turns a null search into the text "null", which is then matched
		// literally.
		Cursor c = db.rawQuery( "SELECT * from location where field1 = ?" , new String[]{ String.valueOf(search) } );
		if ( c.moveToFirst() ){

			String str = "";
	
			for( int i=0; i < c.getColumnCount(); i++){

				if( c.getColumnCount() > 0 ){
					str = c.getString(c.getColumnIndex("field"+(i+1)));
					if( str != null && str.length() > 0 ){
						if( i > 0) list.add(str);
					}
				}
			}
		}				
				
		c.close();
		db.close();

		return list;
	}
	
	
	/**
	 * Any exception from the copy is swallowed here, so the notifier callbacks are the only sign
	 * of the outcome.
	 */
	public void createDB(int msgDone, int msgError){
		try{
			if( !isCheckDB(this.context) ){
				copyDB( this.context, msgDone, msgError );
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Copies the asset even when a database exists, replacing any data written locally.
	 */
	public void updateDB(int msgDone, int msgError){
		try{
			copyDB( this.context, msgDone, msgError );
		}catch (Exception e) {
		}
	}	
	
	public boolean isCheckDB(Context context){
		File tempDB = context.getDatabasePath( DB );
		File checkDB = new File ( tempDB.toString() );
		return checkDB.exists();
	}	
	
	public interface DataBaseQueryTaskNotifier
    {
        void notifyDataBaseQueryTaskDone(int msg);
        void notifyDataBaseQueryTaskError(int msg);
    }	
	
	
	/**
	 * Streams the bundled asset over the database file in 1024-byte chunks; streams are closed
	 * whether or not the copy succeeds.
	 */
	public void copyDB(Context context, int msgDone, int msgError){
	 
		AssetManager manager = context.getAssets();
		// The folder created is this fixed path, while the target file comes from getDatabasePath.
		File folder =new File( "/data/data/"+PACKEGE+"/databases");
		File mDatabaseFile = context.getDatabasePath(DB);
		File f = new File( mDatabaseFile.toString() );
		
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		try{
			is = manager.open( DB );
			bis = new BufferedInputStream(is);
			
			if (folder.exists()) {
			}else{
				folder.mkdirs();
			}
		
			if( f.exists() ){
				f.delete();
				f.createNewFile();
			}
			
			fos = new FileOutputStream(f);
			bos = new BufferedOutputStream(fos);
			
			int read = -1;
			byte[] buffer = new byte[1024];
			while(( read = bis.read(buffer, 0 ,1024)) != -1 ){
				bos.write(buffer,0,read);
			}
				
			bos.flush();
			
			// Both the done callback and the "DBCopy" flag depend on a notifier being set; without
			// one a copy completes with the flag left unset.
			if(notifier != null){
				notifier.notifyDataBaseQueryTaskDone(msgDone);
				SharedPreference.putSharedPreference(this.context, "DBCopy", true);
			}
			
		} catch (IOException e) {
			// Only IOException reaches the error callback; other exceptions propagate to createDB
			// or updateDB, which discard them.
			if(notifier != null){ 
				notifier.notifyDataBaseQueryTaskError(msgError);
			}
			Log.e("ErrorMessage : ",e.getMessage());
		}finally{
			try{
				if(bos != null) bos.close();
				if(fos != null) fos.close();
				if(bis != null) bis.close();
				if(is != null) is.close();
			}catch (IOException e) {
			}
		}
	}
	
	
	/**
	 * Copies the database file to BACKUP_DB with no callbacks; a missing source or any write
	 * failure is only logged.
	 */
	public void backupDB(Context context){
		Log.d("LOCKSTUDY-DB", "BACKUP DB");
		
		File sourceDb = context.getDatabasePath(DB);
		File tempDb = context.getDatabasePath(BACKUP_DB);
		
		File folder =new File( "/data/data/"+PACKEGE+"/databases");
		File f = new File( sourceDb.toString() );
		File tempDB = new File ( tempDb.toString() );
		
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		try{
			is = new FileInputStream(f);
			bis = new BufferedInputStream(is);
			
			if (folder.exists()) {
			}else{
				folder.mkdirs();
			}
		
			if( tempDB.exists() ){
				tempDB.delete();
				tempDB.createNewFile();
			}
			
			fos = new FileOutputStream(tempDB);
			bos = new BufferedOutputStream(fos);
			
			int read = -1;
			byte[] buffer = new byte[1024];
			while(( read = bis.read(buffer, 0 ,1024)) != -1 ){
				bos.write(buffer,0,read);
			}
				
			bos.flush();
			
		} catch (IOException e) {
			Log.e("ErrorMessage : ",e.getMessage());
		}finally{
			try{
				if(bos != null) bos.close();
				if(fos != null) fos.close();
				if(bis != null) bis.close();
				if(is != null) is.close();
			}catch (IOException e) {
			}
		}
	}
	
	/**
	 * Copies BACKUP_DB back over the database file and reports through the notifier, but unlike
	 * copyDB it does not touch the "DBCopy" flag.
	 */
	public void restoreDB(Context context, int msgDone, int msgError){
		Log.d("LOCKSTUDY-DB", "RESTORE DB");
		this.msgDone = msgDone;
		this.msgError = msgError;
			
		File sourceDb = context.getDatabasePath(DB);
		File tempDb = context.getDatabasePath(BACKUP_DB);
		
		File folder =new File( "/data/data/"+PACKEGE+"/databases");
		File f = new File( sourceDb.toString() );
		File tempDB = new File ( tempDb.toString() );

		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;	
		
	    try{
	        is = new FileInputStream(tempDB);
	        bis = new BufferedInputStream(is);
	        
	        if (folder.exists()) {
	        }else{
	            folder.mkdirs();
	        }
	        
	        if( f.exists() ){
	            f.delete();
	            f.createNewFile();
	        }
	        
	        fos = new FileOutputStream(f);
	        bos = new BufferedOutputStream(fos);
	        
	        int read = -1;
	        byte[] buffer = new byte[1024];
	        while(( read = bis.read(buffer, 0 ,1024)) != -1 ){
	            bos.write(buffer,0,read);
	        }
	            
	        bos.flush();
	        
	        if(notifier != null){ 
	        	notifier.notifyDataBaseQueryTaskDone(msgDone);
	        }
	        
	    } catch (IOException e) {
	        if(notifier != null){ 
	            notifier.notifyDataBaseQueryTaskError(msgError);
	        }
	        Log.e("ErrorMessage : ",e.getMessage());
	    }finally{
	        try{
	            if(bos != null) bos.close();
	            if(fos != null) fos.close();
	            if(bis != null) bis.close();
	            if(is != null) is.close();
	        }catch (IOException e) {
	        }
	    }
	}
}
