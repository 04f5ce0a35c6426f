/*
 * Stores one row per image in a local SQLite table (image resource id kept in the url column, tag
 * text, a like flag) and serves it to the activity. The constructor opens the database through the
 * nested OpenHelper and precompiles the insert statement, which insert() reuses until
 * insertclose() releases it. Query methods filter by tag and like flag and hand back rowids as
 * strings, which later calls use as keys to fetch a resource id or blob. Liking or disliking
 * rewrites a row in place under the same rowid, so keys already handed out stay valid.
 */
package com.minonix.mworks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.minonix.dao.ImageDAO;
import com.minonix.dao.TagDAO;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {
	
	private static final String DATABASE_NAME = "baau.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "timage";
	private static final String TABLE_NAME2 = "tsettings";
	/**
	 * "or ignore" skips a row whose url already exists (url is the unique primary key), so
	 * inserting the same resource again leaves the stored row and its like flag unchanged.
	 */
	private static final String INSERT = "insert or ignore into "
			+ TABLE_NAME + "(url, tag, likeornot) values (?, ?, ?)";
	/**
	 * The primary key is text, so SQLite keeps a separate implicit integer rowid; that integer is
	 * the key every other method passes around as a string.
	 */
	private static final String ROWID = "rowid";
	private static final String URL = "url";
	private static final String LIKE_FLAG = "likeornot";
	private Context context;
	private SQLiteStatement insertStmt;
	public SQLiteDatabase db;
	
	/**
	 * Opening the database here runs OpenHelper.onCreate on first use, and the statement is
	 * compiled once so that repeated insert() calls only rebind their values.
	 */
	public DataHelper(Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		this.db = openHelper.getWritableDatabase();
		this.insertStmt = this.db.compileStatement(INSERT);
	}
	
	public void close() {
		this.db.close();
	}
	
	/**
	 * Stores resId as decimal text in url and starts the row flagged "dunno"; a resId already
	 * present is ignored by the statement.
	 */
	public long insert(int resId, String tag) {
		this.insertStmt.bindString(1, Integer.toString(resId));
		this.insertStmt.bindString(2, tag);
		this.insertStmt.bindString(3, "dunno");
		return this.insertStmt.executeInsert();
	}
	
	public void insertclose() {
		this.insertStmt.close();
	}
	
	public void deleteAll() {
		this.db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Prefix match on the like flag: "no" removes the "nolike" rows but leaves "like" and "dunno"
	 * rows.
	 */
	public void deleteAllWith(String thisstring) {
		this.db.delete(TABLE_NAME, LIKE_FLAG + " like ?", new String[] { thisstring + "%" });
	}
	
	/**
	 * Filtering happens in HAVING with rows grouped by rowid, so each group is one row and HAVING
	 * acts as a WHERE; both arguments bind to its two placeholders. With likefilt "like" and
	 * tagfilt "" the test is tag like '%' and likeornot like 'like%', which keeps "like" rows but
	 * not "nolike" or "dunno"; orderBy is appended after "rowid".
	 */
	public List<ImageDAO> selectAll(String likefilt, String tagfilt, String orderBy) {
		List<ImageDAO> list = new ArrayList<ImageDAO>();
		Cursor cursor = this.db.query(TABLE_NAME, new String[] { ROWID, "binblob", "tag", LIKE_FLAG }, null, new String[] { tagfilt + "%", likefilt + "%" }, ROWID, "tag like ? and " + LIKE_FLAG + " like ?", ROWID + " " + orderBy);
		if (cursor.moveToFirst()) {
			do {
				int key = cursor.getInt(0);
				byte[] binBlob = cursor.getBlob(1);
				// Each blob is decoded to a full Bitmap here, so the whole result set sits in
				// memory at once.
				Bitmap b = BitmapFactory.decodeByteArray(binBlob, 0, binBlob.length);
				list.add(new ImageDAO(key, b));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
		
	}
	
	/**
	 * Same filter and order as selectAll but reads only the rowid, giving the list of keys the
	 * activity steps through.
	 */
	public List<String> selectAllRows(String likefilt, String tagfilt, String orderBy) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = this.db.query(TABLE_NAME, new String[] { ROWID, "tag", LIKE_FLAG }, null, new String[] { tagfilt + "%", likefilt + "%" }, ROWID, "tag like ? and " + LIKE_FLAG + " like ?", ROWID + " " + orderBy);
		if (cursor.moveToFirst()) {
			do {
				int key = cursor.getInt(0);
				list.add(Integer.toString(key));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
		
	}
	
	/**
	 * Groups by tag and flag and keeps only groups whose flag matches "like" exactly (no
	 * wildcard), so each entry is one tag with its count of liked rows, largest first; three liked
	 * "Raphael" rows give ("Raphael", 3).
	 */
	public List<TagDAO> getTags() {
		List<TagDAO> list = new ArrayList<TagDAO>();
		Cursor cursor = this.db.query(TABLE_NAME, new String[] { "tag", "count(tag)" }, null, null, "tag, likeornot", LIKE_FLAG + " like 'like'", "count(tag) DESC");
		if (cursor.moveToFirst()) {
			do {
                list.add(new TagDAO(cursor.getString(0), cursor.getInt(1)));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;

	}
	
	public List<String> selectImageId() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = this.db.query(TABLE_NAME, new String[] { ROWID }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				int key = cursor.getInt(0);
				list.add(Integer.toString(key));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
		
	}
	
	/**
	 * The rowid must exist: with no match the cursor stays before the first row and getBlob
	 * throws.
	 */
	public Bitmap getBlobToBitmap(String rowid){
		Cursor mCursor= db.query(true, TABLE_NAME, new String[] {"binblob"},
                "rowid='"+rowid+"'", null, null, null, null, null);
	    if (mCursor != null) {
	        mCursor.moveToFirst();
	    }
		byte[] BinBlob = mCursor.getBlob(0);
		mCursor.close();
        return BitmapFactory.decodeByteArray(BinBlob, 0, BinBlob.length);
    }
	
	/**
	 * Reverses the conversion in insert(): a stored "42" reads back as 42. The rowid must exist,
	 * as in getBlobToBitmap.
	 */
	public int getResIdString(String rowid){
		Cursor mCursor= db.query(true, TABLE_NAME, new String[] {"url"},
	                "rowid='"+rowid+"'", null, null, null, null, null);
		if (mCursor != null) {
	        mCursor.moveToFirst();
	    }
		int resId = mCursor.getInt(0);
		mCursor.close();
        return resId;
	}

	/**
	 * Rewrites the row with the flag "like" by copying every column, deleting the row and
	 * inserting the copy.
	 */
	public void setLike(String rowId){
		Cursor mCursor= db.query(true, TABLE_NAME, new String[] {"rowid", "id", "url", "binblob", "iscurrent", "likeornot", "tag", "dateadded"},
                "rowid='"+rowId+"'", null, null, null, null, null);
	    if (mCursor != null) {
	        mCursor.moveToFirst();
	    }
	    String likeRowId = mCursor.getString(0);
		String likeId = mCursor.getString(1);
		String likeUrl = mCursor.getString(2);
		byte[] BinBlob = mCursor.getBlob(3);
		String likeIsCurrent = mCursor.getString(4);
		String likeLikeOrNot = "like";
		String likeTag = mCursor.getString(6);
		String likeDateAdded = mCursor.getString(7);
		mCursor.close();
	    // The delete must come first: url is unique, so inserting the copy while the old row
	    // exists would conflict.
	    db.delete(TABLE_NAME, ROWID+"="+rowId, null);
	    ContentValues args = new ContentValues();
        // Passing the old rowid explicitly keeps the key unchanged, so the activity's list of
        // rowids still points at this image.
        args.put("rowid", likeRowId);
        args.put("id", likeId);
        args.put("url", likeUrl);
        args.put("binblob", BinBlob);
        args.put("iscurrent", likeIsCurrent);
        args.put("likeornot", likeLikeOrNot);
        args.put("tag", likeTag);
        args.put("dateadded", likeDateAdded);
        db.insert(TABLE_NAME, null, args);
	}
	
	/**
	 * Same rewrite as setLike, but with the flag "nolike".
	 */
	public void setDisLike(String rowId){
		Cursor mCursor= db.query(true, TABLE_NAME, new String[] {"rowid", "id", "url", "binblob", "iscurrent", "likeornot", "tag", "dateadded"},
                "rowid='"+rowId+"'", null, null, null, null, null);
	    if (mCursor != null) {
	        mCursor.moveToFirst();
	    }
	    String likeRowId = mCursor.getString(0);
		String likeId = mCursor.getString(1);
		String likeUrl = mCursor.getString(2);
		byte[] BinBlob = mCursor.getBlob(3);
		String likeIsCurrent = mCursor.getString(4);
		String likeLikeOrNot = "nolike";
		String likeTag = mCursor.getString(6);
		String likeDateAdded = mCursor.getString(7);
		mCursor.close();
	    db.delete(TABLE_NAME, ROWID+"="+rowId, null);
	    ContentValues args = new ContentValues();
        args.put("rowid", likeRowId);
        args.put("id", likeId);
        args.put("url", likeUrl);
        args.put("binblob", BinBlob);
        args.put("iscurrent", likeIsCurrent);
        args.put("likeornot", likeLikeOrNot);
        args.put("tag", likeTag);
        args.put("dateadded", likeDateAdded);
        db.insert(TABLE_NAME, null, args);
	}

	/**
	 * Creates the schema on first open and rebuilds it when DATABASE_VERSION rises.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		
        OpenHelper(Context context) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
		@Override
        public void onCreate(SQLiteDatabase db) {
			// Only timage is read or written in this class; tsettings is created alongside it.
			db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + "id INTEGER" + ", url TEXT UNIQUE PRIMARY KEY, binblob BLOB, iscurrent TEXT, likeornot TEXT, tag TEXT, dateadded NUMERIC)");
			db.execSQL("CREATE TABLE " + TABLE_NAME2 + "(" + "id INTEGER UNIQUE PRIMARY KEY, playorder TEXT, filter TEXT, tag TEXT)");
        }

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example",
			"Upgrading database, this will drop tables and recreate.");
			// Dropping both tables discards all stored flags before onCreate makes them again
			// empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
			onCreate(db);
        }
	}

}
