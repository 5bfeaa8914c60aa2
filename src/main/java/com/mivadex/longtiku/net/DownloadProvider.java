/*
 * Exposes the offLine_tiku table through a content provider. The table URI addresses all rows, and
 * a URI ending in a number addresses the row with that _id. Query, update and delete narrow their
 * selection through withId. Every write notifies observers of the table URI, which is the same URI
 * that cursors from query register on, so those cursors can refresh.
 */
package com.mivadex.longtiku.net;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivadex.longtiku.db.DownloadTikuHelper;

public class DownloadProvider extends ContentProvider{
	private static final String AUTHORITY = "com.mivadex.longtiku.net.DownloadProvider";
	private static final Uri OFFLINE_TIKU = Uri.parse("content://"+AUTHORITY+"/offLine_tiku");
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.longtiku.offLine_tiku";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.longtiku.offLine_tiku";
	private static final int ALL = 0;
	private static final int ONE = 1;
	private static final UriMatcher matcher;
	private DownloadTikuHelper helper;
	private SQLiteDatabase db;
	static {
        // A URI that matches neither pattern yields NO_MATCH, and query, insert, delete and update
        // still apply it to the whole table.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY,"offLine_tiku",ALL);
        matcher.addURI(AUTHORITY,"offLine_tiku/#",ONE);    
    }
	@Override
	public boolean onCreate() {
		helper = DownloadTikuHelper.getInstance(getContext());
		db = helper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		db = helper.getWritableDatabase();
		selection = withId(uri, selection);
		switch (matcher.match(uri)) {
		default:
			Cursor c = db.query("offLine_tiku", projection, selection, selectionArgs, null, null, sortOrder);
			c.setNotificationUri(getContext().getContentResolver(),OFFLINE_TIKU);
			return c;
		}
	}

	@Override
	public String getType(Uri uri) {
		String str=null;
		switch (matcher.match(uri)) {
		case ALL:
			str = CONTENT_TYPE;
			break;
        case ONE:
        	str = CONTENT_ITEM_TYPE;
        	break;
		}
		// Null for any URI that neither pattern matches.
		return str;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (matcher.match(uri)) {
		default:
			// The new row id is not reported, and insert always returns null.
			db.insert("offLine_tiku",null,values);
			notifyDataChanged();
			break;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		selection = withId(uri, selection);
		int count = db.delete("offLine_tiku", selection, selectionArgs);
		notifyDataChanged();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		selection = withId(uri, selection);
		int count = db.update("offLine_tiku", values, selection, selectionArgs);
		notifyDataChanged();
		return count;
	}

	
	/** For a single-row URI, its _id joined to the selection; for the table URI, the selection. */
	private String withId(Uri uri, String selection) {
		if (matcher.match(uri) != ONE) {
			return selection;
		}
		// Example: offLine_tiku/7 with selection "name=?" gives "_id=7 AND (name=?)". The
		// parentheses keep an OR inside the caller's selection from escaping the id filter.
		String where = "_id=" + ContentUris.parseId(uri);
		if (selection != null && selection.length() > 0) {
			where += " AND (" + selection + ")";
		}
		return where;
	}

	private void notifyDataChanged() {
		// Always notifies the table URI, even for a single-row change, because that is the URI
		// query registers its cursors on.
		getContext().getContentResolver().notifyChange(OFFLINE_TIKU, null);

	}
}
