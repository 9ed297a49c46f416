/*
 * Runs a full replacement of the stored radio regions, channels and channel URLs for the country
 * chosen in AppSettings. onStartCommand takes only the update-all-regions action, reads its two
 * boolean extras and hands updateAllRegions to executeCommand. IntentBuilder is the way callers
 * set those extras. updateAllRegions can stop early in two cases: regions are already stored and
 * no download is forced, or the network is metered and metered use is not allowed. Otherwise it
 * downloads the regions JSON, keeps favorite and last_played for channels that stay, and rewrites
 * all three tables in one applyBatch call.
 */
package app.services;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import app.App;
import app.providers.RadioChannelsProvider;
import app.utils.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import bratania.android.go.Go;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.wls.WakeLockService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the chosen country's regions and their channels from the radio web service and
 * replaces them in {@link RadioChannelsProvider}. Bound clients see -2 while it works and -1 when
 * it is idle.
 */
public class RadioChannelsUpdaterService extends WakeLockService {

    /**
     * Prefixing with the fully qualified class name keeps the action and extra keys apart from
     * keys used by other components.
     */
    private static final String CLASSNAME = RadioChannelsUpdaterService.class.getName();

    public static final String ACTION_UPDATE_ALL_REGIONS = CLASSNAME + ".UPDATE_ALL_REGIONS";

    /**
     * These extras are private, so callers set them only through the IntentBuilder setters below.
     */
    private static final String EXTRA_ALWAYS_UPDATE_FROM_SERVER = CLASSNAME + ".ALWAYS_UPDATE_FROM_SERVER";
    private static final String EXTRA_UPDATE_ON_ALL_AVAILABLE_NETWORKS = CLASSNAME + ".UPDATE_ON_ALL_AVAILABLE_NETWORKS";

    private final Go go = App.newGo("RadioChannelsUpdaterService");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action falls through to the superclass, so only this action
        // starts an update here.
        if (intent != null && ACTION_UPDATE_ALL_REGIONS.equals(intent.getAction())) {
            // Missing extras read as false, so a plain newAllRegionsUpdater intent downloads only
            // when no region is stored and the active network is not metered.
            final boolean alwaysUpdateFromServer = intent.getBooleanExtra(EXTRA_ALWAYS_UPDATE_FROM_SERVER, false);
            final boolean updateOnAllAvailableNetworks = intent.getBooleanExtra(EXTRA_UPDATE_ON_ALL_AVAILABLE_NETWORKS, false);
            executeCommand(() -> updateAllRegions(alwaysUpdateFromServer, updateOnAllAvailableNetworks));
            // START_NOT_STICKY means the system does not recreate the service to redo this update
            // if the process is killed; another explicit start is needed.
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateAllRegions(boolean alwaysUpdateFromServer, boolean updateOnAllAvailableNetworks) {
        // All three URIs belong to RadioChannelsProvider, which is why applyBatch can use
        // regionsUri's authority for every operation.
        final Uri regionsUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.Regions.class);
        final Uri channelsUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.RadioChannels.class);
        final Uri channelUrlsUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.ChannelUrls.class);

        // Any stored region counts as up to date. A null cursor from the provider does not return,
        // so the download goes ahead.
        if (!alwaysUpdateFromServer) {
            try (Cursor cursor = getContentResolver().query(regionsUri, new String[]{"_id"}, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    go.d("#updateAllRegions() >> regions already there");
                    return;
                }
            }
        }
        if (!updateOnAllAvailableNetworks
                && ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).isActiveNetworkMetered()) {
            go.d("#updateAllRegions() >> metered network, skipped");
            return;
        }

        try {
            // getRegions returns an empty array when the service answers 404, so the batch still
            // deletes all rows and stores zero regions.
            final RadioWebService.Server server = RadioWebService.ServerFactory.getServer(this);
            final JSONArray regions = server.getRegions(AppSettings.getWebServiceCountryCode(this));

            // Channel id -> {favorite, last_played} of the stored channels, kept for those that stay.
            final Map<Long, long[]> keptValues = new HashMap<>();
            // The snapshot is taken before any delete. A downloaded channel whose id matches a
            // stored _id gets its old favorite and last_played back.
            try (Cursor cursor = getContentResolver().query(channelsUri,
                    new String[]{"_id", "favorite", "last_played"}, null, null, null)) {
                // A null cursor leaves the map empty, so every channel starts with favorite and
                // last_played at 0.
                if (cursor != null) while (cursor.moveToNext())
                    keptValues.put(cursor.getLong(0), new long[]{cursor.getLong(1), cursor.getLong(2)});
            }

            // All deletes come first in the list, so the new rows replace the old ones instead of
            // mixing with them.
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newDelete(channelUrlsUri).build());
            operations.add(ContentProviderOperation.newDelete(channelsUri).build());
            operations.add(ContentProviderOperation.newDelete(regionsUri).build());
            // Each region adds one insert, plus one per channel and one per channel URL; 2 regions
            // with 3 channels of 2 URLs each give 3 deletes + 2 + 6 + 12 = 23 operations.
            for (int i = 0; i < regions.length(); i++) {
                final JSONObject region = regions.getJSONObject(i);
                final long regionId = region.getLong("id");
                final JSONArray channels = region.getJSONArray("channels");
                // sub_channel_count is the length of the region's JSON channel array.
                operations.add(ContentProviderOperation.newInsert(regionsUri)
                        .withValue("_id", regionId)
                        .withValue("display_name", region.getString("name"))
                        .withValue("sub_channel_count", channels.length())
                        .build());
                for (int j = 0; j < channels.length(); j++) {
                    final JSONObject channel = channels.getJSONObject(j);
                    final long channelId = channel.getLong("id");
                    // A channel not stored before gets null here, so favorite and last_played are
                    // set to 0.
                    final long[] kept = keptValues.get(channelId);
                    // The downloaded id is written to both _id and channel_id, and channel_id
                    // links each URL row back to its channel.
                    operations.add(ContentProviderOperation.newInsert(channelsUri)
                            .withValue("_id", channelId)
                            .withValue("channel_id", channelId)
                            .withValue("region_id", regionId)
                            .withValue("display_name", channel.getString("name"))
                            .withValue("logo_uri", server.toAbsoluteUrl(channel.optString("logo", null)))
                            .withValue("favorite", kept != null ? kept[0] : 0L)
                            .withValue("last_played", kept != null ? kept[1] : 0L)
                            .build());
                    // A missing "urls" or "channels" array throws JSONException before applyBatch
                    // runs, so the stored rows stay as they were.
                    final JSONArray urls = channel.getJSONArray("urls");
                    for (int k = 0; k < urls.length(); k++) {
                        operations.add(ContentProviderOperation.newInsert(channelUrlsUri)
                                .withValue("channel_id", channelId)
                                .withValue("url", server.toAbsoluteUrl(urls.getString(k)))
                                .build());
                    }
                }
            }
            // Download and parsing are finished before this call, so errors there stop the update
            // before any row is deleted.
            getContentResolver().applyBatch(regionsUri.getAuthority(), operations);
            go.i("#updateAllRegions() >> " + regions.length() + " regions stored");
        } catch (Exception e) {
            // IO, JSON and provider errors are only logged, and the caller gets no result back.
            go.e(e);
        }
    }

    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        @NonNull
        public static IntentBuilder newAllRegionsUpdater(@NonNull Context context) {
            // The only way to get a builder is this factory, so every intent it builds carries
            // ACTION_UPDATE_ALL_REGIONS.
            return new IntentBuilder(context, ACTION_UPDATE_ALL_REGIONS);
        }

        private IntentBuilder(@NonNull Context context, @NonNull String action) {
            super(context, RadioChannelsUpdaterService.class, action, null);
        }

        /** Downloads even when regions are already stored. */
        @NonNull
        public IntentBuilder setAlwaysUpdateFromServer(boolean value) {
            // Setters return this for chaining, e.g.
            // newAllRegionsUpdater(context).setAlwaysUpdateFromServer(true).
            getIntent().putExtra(EXTRA_ALWAYS_UPDATE_FROM_SERVER, value);
            return this;
        }

        /** Downloads on metered networks too. */
        @NonNull
        public IntentBuilder setUpdateOnAllAvailableNetworks(boolean value) {
            getIntent().putExtra(EXTRA_UPDATE_ON_ALL_AVAILABLE_NETWORKS, value);
            return this;
        }
    }
}
