/*
 * Exercises the updater services and the provider directly, without any screen. insert writes rows
 * through the content resolver. rows runs a whole SQL statement through a flagged provider URI, so
 * assertions can read concatenated columns and row counts. The first test shows the regions
 * updater skipping when not forced and when the network is metered, and, when it does run,
 * replacing region names while keeping the favorite and last_played marks of channels that remain
 * and dropping channels the server lacks. The second test fills the tables for a country, keeps
 * them when the server is unreachable, and empties all five on a 404.
 */
package app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.providers.RadioChannelsProvider;
import app.services.PodcastUpdaterService;
import app.services.RadioChannelsUpdaterService;
import app.utils.AppSettings;

import bratania.android.simpleprovider.SimpleContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the updaters and the provider that the data work rests on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Concatenating the id and name makes each region row a single string such as "1 Old".
     */
    private static final String REGIONS = "SELECT _id || ' ' || display_name FROM regions ORDER BY _id";

    private final Context app = Host.app();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void regionsUpdaterSkipsWhenItShouldAndKeepsTheUsersMarks() {
        // Seeds an old region, a favorite channel 101 with last_played 5, and a channel 999 that
        // the server's data does not have.
        insert(RadioChannelsProvider.Regions.class, "_id", 1, "display_name", "Old");
        insert(RadioChannelsProvider.RadioChannels.class, "_id", 101, "favorite", 1, "last_played", 5);
        insert(RadioChannelsProvider.RadioChannels.class, "_id", 999, "last_played", 7);

        // Without "always": regions are there.
        RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(app).setUpdateOnAllAvailableNetworks(true).start();
        // With regions already present and no "always" flag, the updater leaves them, so the list
        // stays "1 Old".
        Host.drain();
        assertEquals(asList("1 Old"), rows(REGIONS));

        // Without "all networks": a metered network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
        // The active network is now mobile and metered, so even a forced update is skipped without
        // the all-networks flag.
        RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(app).setAlwaysUpdateFromServer(true).start();
        Host.drain();
        assertEquals(asList("1 Old"), rows(REGIONS));

        // With both flags set the update runs.
        RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(app)
                .setAlwaysUpdateFromServer(true).setUpdateOnAllAvailableNetworks(true).start();
        Host.drain();
        // Region 1 takes the server's name, and the server's other regions are added.
        assertEquals(asList("1 Kathmandu", "2 Pokhara", "3 Biratnagar"), rows(REGIONS));
        // Channel 101 keeps favorite 1 and last_played 5, new channels start at 0 0, and channel
        // 999 is gone.
        assertEquals(asList("101 1 5", "102 0 0", "103 0 0", "201 0 0", "202 0 0", "301 0 0"),
                rows("SELECT _id || ' ' || favorite || ' ' || last_played FROM radio_channels ORDER BY _id"));
    }

    @Test
    public void aCountryTheServerLacksEmptiesTheTablesAndAFailureKeepsThem() {
        // Country IN: the server's data for it gives 5 channels and 3 episodes.
        AppSettings.setWebServiceCountryCode(app, "IN");
        updateAll();
        assertEquals(asList(5, 3), counts("radio_channels", "podcast_episodes"));

        // An unreachable server leaves the counts as they were.
        AppSettings.setWebServiceBaseUrl(app, "http://127.0.0.1:1/");
        updateAll();
        assertEquals(asList(5, 3), counts("radio_channels", "podcast_episodes"));

        // Bangladesh: the server answers 404.
        AppSettings.setWebServiceBaseUrl(app, Host.server.getBaseUrl());
        AppSettings.setWebServiceCountryCode(app, "BD");
        updateAll();
        // A country the server answers 404 for empties every one of the five tables.
        assertEquals(asList(0, 0, 0, 0, 0),
                counts("regions", "radio_channels", "channel_urls", "podcasts", "podcast_episodes"));
    }

    private void updateAll() {
        // Only the "always" flag is set; Host.setUp gave a Wi-Fi network, so the update still
        // runs. Both services are drained together.
        RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(app).setAlwaysUpdateFromServer(true).start();
        PodcastUpdaterService.IntentBuilder.newAllPodcastsUpdater(app).start();
        Host.drain();
    }

    private Uri rawUri() {
        // The query parameter, set to SimpleContract's true string, makes the provider run the
        // selection as a whole statement, so statements can read any table through this URI.
        return SimpleContract.getContentUri(app, RadioChannelsProvider.class, RadioChannelsProvider.Regions.class)
                .buildUpon().appendQueryParameter("8f0c7dd3-8671-464d-982e-fa8d93658938.use_raw_sql",
                        SimpleContract.TRUE_AS_STRING).build();
    }

    // Helpers of the data tests.

    static void insert(Class<?> table, Object... keysAndValues) {
        // Keys and values alternate, and each value is stored as its String.valueOf text; an odd
        // count fails on the last key.
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2)
            values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        Host.app().getContentResolver().insert(ChannelsTest.uri(table), values);
    }

    /** The ids of a table's rows, in order. */
    static List<Long> ids(Class<?> table) {
        // The rows are sorted by _id, so the result is in ascending id order.
        List<Long> result = new ArrayList<>();
        try (Cursor cursor = Host.app().getContentResolver().query(ChannelsTest.uri(table),
                new String[]{"_id"}, null, null, "_id")) {
            while (cursor.moveToNext()) result.add(cursor.getLong(0));
        }
        return result;
    }

    private List<Integer> counts(String... tables) {
        List<Integer> result = new ArrayList<>();
        // Each COUNT(*) comes back as a string in the first column and is parsed to an Integer.
        for (String table : tables) result.add(Integer.valueOf(rows("SELECT COUNT(*) FROM " + table).get(0)));
        return result;
    }

    /** The first column of each row of the statement, run through the provider's raw-SQL query. */
    private List<String> rows(String sql) {
        List<String> result = new ArrayList<>();
        // The projection is null and the SQL travels as the selection argument.
        try (Cursor cursor = app.getContentResolver().query(rawUri(), null, sql, null, null)) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
        }
        return result;
    }
}
