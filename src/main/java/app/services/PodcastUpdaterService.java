/*
 * Handles a single action, UPDATE_ALL_PODCASTS, by passing updateAllPodcasts to the inherited
 * executeCommand, while other intents go to WakeLockService. The job fetches the podcast list for
 * the country code stored in AppSettings and builds one batch of operations: it deletes all
 * episodes, then all podcasts, then inserts each fetched podcast followed by its episodes. The
 * batch is applied only after the whole response has been parsed, so a failed fetch or a bad entry
 * leaves the stored podcasts as they were.
 */
package app.services;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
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

/**
 * Downloads the chosen country's podcasts and their episodes from the radio web service and
 * replaces them in {@link RadioChannelsProvider}.
 */
public class PodcastUpdaterService extends WakeLockService {

    private static final String CLASSNAME = PodcastUpdaterService.class.getName();

    public static final String ACTION_UPDATE_ALL_PODCASTS = CLASSNAME + ".UPDATE_ALL_PODCASTS";

    private final Go go = App.newGo("PodcastUpdaterService");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action goes to the superclass without running the update.
        if (intent != null && ACTION_UPDATE_ALL_PODCASTS.equals(intent.getAction())) {
            executeCommand(this::updateAllPodcasts);
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateAllPodcasts() {
        final Uri podcastsUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.Podcasts.class);
        final Uri episodesUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.PodcastEpisodes.class);
        try {
            final RadioWebService.Server server = RadioWebService.ServerFactory.getServer(this);
            // The list depends on the country code saved in AppSettings, so a change of country
            // takes effect at the next update.
            final JSONArray podcasts = server.getPodcasts(AppSettings.getWebServiceCountryCode(this));

            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Episodes are deleted before podcasts, and the two deletes come before every insert,
            // so the new rows never mix with the old ones.
            operations.add(ContentProviderOperation.newDelete(episodesUri).build());
            operations.add(ContentProviderOperation.newDelete(podcastsUri).build());
            // For n podcasts with e episodes each, the batch holds 2 + n × (1 + e) operations,
            // e.g. 2 podcasts with 3 episodes give 10.
            for (int i = 0; i < podcasts.length(); i++) {
                // A missing id, title, episodes array or episode url throws JSONException here,
                // which ends the whole update before applyBatch.
                final JSONObject podcast = podcasts.getJSONObject(i);
                final long podcastId = podcast.getLong("id");
                // Podcast and episode rows keep the server's own IDs as _id, and each episode's
                // podcast_id is its podcast's id.
                operations.add(ContentProviderOperation.newInsert(podcastsUri)
                        .withValue("_id", podcastId)
                        .withValue("title", podcast.getString("title"))
                        .withValue("image_uri", server.toAbsoluteUrl(podcast.optString("image", null)))
                        .build());
                final JSONArray episodes = podcast.getJSONArray("episodes");
                for (int j = 0; j < episodes.length(); j++) {
                    final JSONObject episode = episodes.getJSONObject(j);
                    operations.add(ContentProviderOperation.newInsert(episodesUri)
                            .withValue("_id", episode.getLong("id"))
                            .withValue("podcast_id", podcastId)
                            .withValue("title", episode.getString("title"))
                            .withValue("image_uri", server.toAbsoluteUrl(episode.optString("image", null)))
                            .withValue("uri", server.toAbsoluteUrl(episode.getString("url")))
                            .build());
                }
            }
            // Both URIs belong to one provider, so the authority of the podcasts URI serves for
            // the whole batch.
            getContentResolver().applyBatch(podcastsUri.getAuthority(), operations);
            // The count is of podcasts only, not of episodes.
            go.i("#updateAllPodcasts() >> " + podcasts.length() + " podcasts stored");
        } catch (Exception e) {
            go.e(e);
        }
    }

    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        @NonNull
        public static IntentBuilder newAllPodcastsUpdater(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_UPDATE_ALL_PODCASTS);
        }

        private IntentBuilder(@NonNull Context context, @NonNull String action) {
            // No data URI, so all intents from this builder match one another.
            super(context, PodcastUpdaterService.class, action, null);
        }
    }
}
