/*
 * Maps channel rows to Channel objects and back, using the id, name, description and icon column
 * names that DatabaseImpl selects and inserts.
 */
package com.lanravex.bbradio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanravex.bbradio.entry.Channel;

public class ChannelDatabaseBuilder extends DatabaseBuilder<Channel> {

	@Override
	public Channel build(Cursor cursor) {
		// Columns are looked up by name, so the cursor must include all four; getColumnIndex
		// returns -1 for a missing one.
		int columnIdName = cursor.getColumnIndex("id");
		int columnNameName = cursor.getColumnIndex("name");
		int columnDescriptionName = cursor.getColumnIndex("description");
		int columnIconName = cursor.getColumnIndex("icon");
		
		Channel channel = new Channel();
		channel.setId(cursor.getLong(columnIdName));
		channel.setName(cursor.getString(columnNameName));
		channel.setDescription(cursor.getString(columnDescriptionName));
		channel.setIcon(cursor.getString(columnIconName));
		
		return channel;
	}
	
	@Override
	public ContentValues deconstruct(Channel entity) {
		// Keys match the column names of the channel table.
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", entity.getId());
		contentValues.put("name", entity.getName());
		contentValues.put("description", entity.getDescription());
		contentValues.put("icon", entity.getIcon());
		return contentValues;
	}
}
