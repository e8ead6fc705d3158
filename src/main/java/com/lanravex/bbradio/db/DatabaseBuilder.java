/*
 * Converts a cursor row to an entity T and an entity to ContentValues.
 */
package com.lanravex.bbradio.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {

	public abstract T build(Cursor cursor);
	
	public abstract ContentValues deconstruct(T entity);
}
