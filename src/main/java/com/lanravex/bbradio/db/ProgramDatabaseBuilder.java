/*
 * Converts between database rows and Program objects. build reads the cursor's current row by
 * column name into a new Program. deconstruct packs a Program into ContentValues for writing. The
 * two are not symmetric: build reads ten columns, while deconstruct writes only id, topic,
 * description and filename.
 */
package com.lanravex.bbradio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanravex.bbradio.entry.Program;

public class ProgramDatabaseBuilder extends DatabaseBuilder<Program> {

	@Override
	public Program build(Cursor cursor) {
		// Columns are found by name, so the query's column order does not matter, but every named
		// column must be present in the cursor's result.
		int idName = cursor.getColumnIndex("id");
		int topicName = cursor.getColumnIndex("topic");
		int descriptionName = cursor.getColumnIndex("description");
		int filenameName = cursor.getColumnIndex("filename");
		int cachedName = cursor.getColumnIndex("cached");
		int heartName = cursor.getColumnIndex("heart");
		int heartCountName = cursor.getColumnIndex("heart_count");
		int playCountName = cursor.getColumnIndex("play_count");
		int channelIdName = cursor.getColumnIndex("channel_id");
		int sumName = cursor.getColumnIndex("sum");
		
		Program program = new Program();
		program.setId(cursor.getInt(idName));
		program.setTopic(cursor.getString(topicName));
		program.setDescription(cursor.getString(descriptionName));
		program.setFilename(cursor.getString(filenameName));
		program.setChannelId(cursor.getInt(channelIdName));
		program.setHeartCount(cursor.getInt(heartCountName));
		program.setPlayCount(cursor.getInt(playCountName));
		program.setSum(cursor.getString(sumName));
		
		// cached and heart are stored as integers. Only the value 1 becomes true; 0 or any other
		// number gives false.
		int cached = cursor.getInt(cachedName);
		int heart = cursor.getInt(heartName);
		
		program.setCached(cached == 1);
		program.setHeart(heart == 1);
		
		return program;
	}

	@Override
	public ContentValues deconstruct(Program data) {
		ContentValues values = new ContentValues();
		
		values.put("id", Long.valueOf(data.getId()));
		values.put("topic", data.getTopic());
		values.put("description", data.getDescription());
		values.put("filename", data.getFilename());
		
		return values;
	}

}
