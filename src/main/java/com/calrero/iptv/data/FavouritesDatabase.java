/*
 * Keeps favourite channels in one SQLite table, one row per add, looked up and removed by stream
 * URL. The constructor opens a writable database held for the object's life, and the query, insert
 * and delete methods all run on it; on a first open the helper calls onCreate to make the table.
 * Channels read back are rebuilt from the four stored columns only.
 */
package com.calrero.iptv.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calrero.iptv.model.Channel;

import java.io.File;
import java.util.ArrayList;

public class FavouritesDatabase extends SQLiteOpenHelper{
	private SQLiteDatabase database;
	private Context context;
	
	public FavouritesDatabase(Context context) {
		super(context, "iptvdb", null, 1);
		// Any failure while pre-creating the file at this fixed path is only logged, and the
		// helper still opens its database afterwards.
		try{
			File file = new File("/data/data/com.calrero.iptv/iptvdb");
			if(!file.exists()){ 
				file.createNewFile();  
		       }
			if(file.exists()){
				if(!file.isDirectory()){
					SQLiteDatabase.openOrCreateDatabase("/data/data/com.calrero.iptv/iptvdb", null).close();
				}
			}
		}catch(SQLiteException e)
		{
			Log.d("Exception:%s", e.getMessage());
		}
		catch(Exception ex){
			Log.d("Exception:%s",ex.getMessage());
		}
		
		database = this.getWritableDatabase();
		this.context = context;
	}
	
	public ArrayList<Channel> getFavourites(String group){
		String selectQuery = "select * from table_favourite where groupName = ?";
		String[] selectionArgs = new String[]{group};
		// The literal "All Category" selects every favourite regardless of group; any other value
		// filters by exact group name.
		if(group.equals("All Category")){
			selectQuery = "select * from table_favourite";
			selectionArgs = null;
		}else{
			selectQuery = "select * from table_favourite where groupName = ?";
		}
		
		ArrayList<Channel> channels = new ArrayList<Channel>();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(selectQuery, selectionArgs);
			cursor.moveToFirst();
			// An empty result runs no iterations and returns an empty list.
			for(int i = 0; i < cursor.getCount(); i++){
				Channel channel = new Channel();
				channel.setName(cursor.getString(cursor.getColumnIndex("channelName")));
				channel.setLogoUrl(cursor.getString(cursor.getColumnIndex("logoURL")));
				channel.setStreamUrl(cursor.getString(cursor.getColumnIndex("streamURL")));
				channel.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
				channels.add(channel);
				cursor.moveToNext();
			}
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		
		return channels;
	}
	
	public void addFavourite(Channel channel){
		ContentValues values = new ContentValues();
		values.put("channelName", channel.getName());
		values.put("logoURL", channel.getLogoUrl());
		values.put("streamURL", channel.getStreamUrl());
		values.put("groupName", channel.getGroupName());

		// No check for an existing row is made, so adding the same channel twice stores two rows;
		// removeFavourite then deletes them all.
		database.insert("table_favourite", null, values);
	}
	
	public boolean isFavourite(Channel channel){
		boolean isFav = false;
		String selectQuery = "select * from table_favourite where streamURL = ?";
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(channel.getStreamUrl())});
			cursor.moveToFirst();
			isFav = cursor.getCount() > 0;
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		
		return isFav;
	}
	
	public boolean removeFavourite(Channel channel){
		// True when at least one row with this stream URL was deleted.
		return database.delete("table_favourite", "streamURL=?", new String[]{String.valueOf(channel.getStreamUrl())}) > 0;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS table_favourite(channelName varchar(1024), logoURL varchar(1024), streamURL varchar(1024), groupName varchar(1024));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table, so stored favourites are lost.
		db.execSQL("DROP TABLE IF EXISTS table_favourite");
		onCreate(db);
	}

}
