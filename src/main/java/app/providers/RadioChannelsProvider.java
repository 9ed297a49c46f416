package app.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds radio regions, channels and their stream URLs, podcasts with their episodes, and radio
 * schedules in one SQLite database. URIs are {@code content://<authority>/<table>[/<_id>]}; every
 * change notifies {@code content://<authority>/<table>}.
 */
public class RadioChannelsProvider extends ContentProvider {

    /**
     * With this query parameter set to {@link SimpleContract#TRUE_AS_STRING}, the selection of a
     * query is the whole SQL statement.
     */
    private static final String PARAM_USE_RAW_SQL = "8f0c7dd3-8671-464d-982e-fa8d93658938.use_raw_sql";

    /** Radio channels; {@code _id} is the server's channel id, the same as {@code channel_id}. */
    public static final class RadioChannels {
        static final String SQL_CREATE = "CREATE TABLE radio_channels (_id INTEGER PRIMARY KEY, channel_id INTEGER,"
                + " region_id INTEGER, display_name TEXT, favorite INTEGER DEFAULT 0, logo_uri TEXT,"
                + " last_played INTEGER DEFAULT 0)";
    }

    /** Stream URLs of the channels, in {@code _id} order. */
    public static final class ChannelUrls {
        static final String SQL_CREATE = "CREATE TABLE channel_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " channel_id INTEGER, url TEXT)";
    }

    /** Regions; {@code _id} is the server's region id. */
    public static final class Regions {
        static final String SQL_CREATE = "CREATE TABLE regions (_id INTEGER PRIMARY KEY, display_name TEXT,"
                + " sub_channel_count INTEGER DEFAULT 0)";
    }

    /** Podcasts; {@code _id} is the server's podcast id. */
    public static final class Podcasts {
        static final String SQL_CREATE = "CREATE TABLE podcasts (_id INTEGER PRIMARY KEY, title TEXT, image_uri TEXT)";
    }

    /** Podcast episodes; {@code _id} is the server's episode id. */
    public static final class PodcastEpisodes {
        static final String SQL_CREATE = "CREATE TABLE podcast_episodes (_id INTEGER PRIMARY KEY, podcast_id INTEGER,"
                + " title TEXT, image_uri TEXT, uri TEXT)";
    }

    /** Times (epoch ms) at which a channel is to be played. */
    public static final class RadioSchedules {
        static final String SQL_CREATE = "CREATE TABLE radio_schedules (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " channel_id INTEGER, time INTEGER)";
    }

    /** Table name -> its CREATE statement. */
    private static final Map<String, String> TABLES = new HashMap<>();

    static {
        TABLES.put(SimpleContract.getTableName(RadioChannels.class), RadioChannels.SQL_CREATE);
        TABLES.put(SimpleContract.getTableName(ChannelUrls.class), ChannelUrls.SQL_CREATE);
        TABLES.put(SimpleContract.getTableName(Regions.class), Regions.SQL_CREATE);
        TABLES.put(SimpleContract.getTableName(Podcasts.class), Podcasts.SQL_CREATE);
        TABLES.put(SimpleContract.getTableName(PodcastEpisodes.class), PodcastEpisodes.SQL_CREATE);
        TABLES.put(SimpleContract.getTableName(RadioSchedules.class), RadioSchedules.SQL_CREATE);
    }

    private SQLiteOpenHelper dbHelper;

    /**
     * While a batch runs on a thread, the table URIs it changed are collected here and notified
     * after the transaction is committed.
     */
    private final ThreadLocal<Set<Uri>> batchChanges = new ThreadLocal<>();

    @Override
    public boolean onCreate() {
        dbHelper = new SQLiteOpenHelper(getContext(), "radio_channels.db", null, 1) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : TABLES.values()) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final Uri tableUri = getTableUri(uri);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor;
        if (SimpleContract.TRUE_AS_STRING.equals(uri.getQueryParameter(PARAM_USE_RAW_SQL))) {
            // No statement yet (a model before its first search): nothing to run.
            if (selection == null) return null;
            cursor = db.rawQuery(selection, selectionArgs);
        } else {
            cursor = db.query(tableUri.getLastPathSegment(), projection, getSelection(uri, selection),
                    getSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        final Uri tableUri = getTableUri(uri);
        final long id = dbHelper.getWritableDatabase().insertOrThrow(tableUri.getLastPathSegment(), null, values);
        notifyChange(tableUri);
        return ContentUris.withAppendedId(tableUri, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        final Uri tableUri = getTableUri(uri);
        final int count = dbHelper.getWritableDatabase().update(tableUri.getLastPathSegment(), values,
                getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
        if (count > 0) notifyChange(tableUri);
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        final Uri tableUri = getTableUri(uri);
        final int count = dbHelper.getWritableDatabase().delete(tableUri.getLastPathSegment(),
                getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
        if (count > 0) notifyChange(tableUri);
        return count;
    }

    /**
     * Applies all operations in one transaction; the changed tables are notified once it is
     * committed.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final Set<Uri> changes = new LinkedHashSet<>();
        final ContentProviderResult[] results;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        batchChanges.set(changes);
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            batchChanges.remove();
            db.endTransaction();
        }
        final ContentResolver resolver = getContext().getContentResolver();
        for (Uri tableUri : changes) resolver.notifyChange(tableUri, null);
        return results;
    }

    private void notifyChange(@NonNull Uri tableUri) {
        final Set<Uri> changes = batchChanges.get();
        if (changes != null) changes.add(tableUri);
        else getContext().getContentResolver().notifyChange(tableUri, null);
    }

    /**
     * @return {@code content://<authority>/<table>} of the given URI.
     * @throws IllegalArgumentException if the URI names no table of this provider.
     */
    @NonNull
    private static Uri getTableUri(@NonNull Uri uri) {
        final String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLES.containsKey(table)) throw new IllegalArgumentException("Unknown URI: " + uri);
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(uri.getAuthority())
                .appendPath(table).build();
    }

    /** An item URI ({@code .../<table>/<_id>}) adds {@code _id = ?} to the selection. */
    @Nullable
    private static String getSelection(@NonNull Uri uri, @Nullable String selection) {
        return uri.getPathSegments().size() > 1 ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    @Nullable
    private static String[] getSelectionArgs(@NonNull Uri uri, @Nullable String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) return selectionArgs;
        final String[] id = {uri.getPathSegments().get(1)};
        return selectionArgs != null ? DatabaseUtils.appendSelectionArgs(id, selectionArgs) : id;
    }
}
