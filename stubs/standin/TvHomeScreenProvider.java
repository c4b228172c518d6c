// Stand-in for the TV home screen's content provider (authority "android.media.tv", the system's
// TvProvider): keeps channels, preview programs and Watch Next programs in an in-memory SQLite
// database and channel logos as files. Registered through Robolectric, so not in the manifest.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvHomeScreenProvider extends ContentProvider {

    /**
     * Table name (the URI's first path segment, as in TvContract) to the columns it keeps. Values
     * for other columns are dropped, as the system provider drops columns it does not know.
     */
    private static final Map<String, String[]> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("channel", new String[]{"input_id", "type", "display_name", "app_link_intent_uri"});
        COLUMNS.put("preview_program", new String[]{"channel_id", "type", "title", "short_description",
                "poster_art_uri", "intent_uri", "internal_provider_id"});
        COLUMNS.put("watch_next_program", new String[]{"type", "watch_next_type", "last_engagement_time_utc_millis",
                "last_playback_position_millis", "duration_millis", "title", "short_description", "poster_art_uri",
                "intent_uri"});
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (Map.Entry<String, String[]> table : COLUMNS.entrySet()) {
            mDb.execSQL("CREATE TABLE " + table.getKey() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + String.join(", ", table.getValue()) + ")");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * Narrows the selection to the row when the URI names one (table/id).
     */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? DatabaseUtils.concatenateWhere(selection, "_id=" + segments.get(1)) : selection;
    }

    private static ContentValues known(Uri uri, ContentValues values) {
        ContentValues kept = new ContentValues();
        for (String column : COLUMNS.get(table(uri))) {
            if (values.containsKey(column)) {
                kept.putObject(column, values.get(column));
            }
        }
        return kept;
    }

    /**
     * Rows are neither filtered by the calling app's package nor guarded by a permission here,
     * whereas the system provider records each row's package name and shows an ordinary app only
     * its own rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    /**
     * Always null in this stub, whereas the system provider returns the TvContract MIME types,
     * such as Channels.CONTENT_TYPE for a channel list and Channels.CONTENT_ITEM_TYPE for one
     * channel.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insertOrThrow(table(uri), "_id", known(uri, values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), where(uri, selection), selectionArgs);
    }

    /**
     * As in the system provider, a channel's type cannot change: values holding a type update only
     * the channels that already have it.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        if ("channel".equals(table(uri)) && values.containsKey("type")) {
            where = DatabaseUtils.concatenateWhere(where, "type=" + DatabaseUtils.sqlEscapeString(values.getAsString("type")));
        }
        return mDb.update(table(uri), known(uri, values), where, selectionArgs);
    }

    /**
     * Opens a channel's logo (channel/id/logo), the file ChannelLogoUtils writes.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File logo = new File(getContext().getFilesDir(), "channel_logo_" + uri.getPathSegments().get(1) + ".png");
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
