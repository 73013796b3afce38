/*
 * Keeps the favourites in the SQLite table favoris, one row per word with its type and saved HTML.
 * Each public method opens the database, does one insert, delete or query, and closes it again, so
 * callers hold no connection between calls. getContact and getAllContacts share the private query
 * helper, which turns cursor rows into Contact objects.
 */
package com.weltevik.kamous;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites: one table keyed by the word, with its type and HTML.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "kamous";
	private static final String TABLE_FAVORIS = "favoris";
	private static final String[] COLUMNS = { "issm", "kissm", "post" };

	public DatabaseHandler(Context context) {
		// Version 1 with no cursor factory; onCreate runs on the first open of the file.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key on issm is what makes the CONFLICT_REPLACE insert in addContact
		// overwrite an existing row instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE_FAVORIS + " (issm TEXT PRIMARY KEY, kissm TEXT, post TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Saving a word again replaces its entry, so each word stays once.
	public void addContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("issm", contact.getIssm());
		values.put("kissm", contact.getKissm());
		values.put("post", contact.getPost());
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict(TABLE_FAVORIS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	// Null when the word is not saved.
	public Contact getContact(String issm) {
		List<Contact> found = query("issm = ?", new String[] { issm });
		// Because issm is the primary key, the list holds at most one row here.
		return found.isEmpty() ? null : found.get(0);
	}

	public List<Contact> getAllContacts() {
		return query(null, null);
	}

	public void deleteID(String issm) {
		SQLiteDatabase db = getWritableDatabase();
		// A word that is not saved matches no row and is simply not removed.
		db.delete(TABLE_FAVORIS, "issm = ?", new String[] { issm });
		db.close();
	}

	private List<Contact> query(String selection, String[] args) {
		List<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = getReadableDatabase();
		// A null selection and null args read every row, and no ordering is requested.
		Cursor cursor = db.query(TABLE_FAVORIS, COLUMNS, selection, args, null, null, null);
		while (cursor.moveToNext()) {
			// Indices 0 to 2 follow the order of COLUMNS: issm, kissm, post.
			contacts.add(new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		// The cursor is closed before the database it reads from.
		cursor.close();
		db.close();
		return contacts;
	}
}
