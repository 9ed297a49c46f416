/*
 * A tab of MainActivity that lists the podcasts through PodcastAdapter and, when one is clicked,
 * that podcast's episodes through PodcastEpisodeAdapter, in the same list; Back on this tab returns
 * from the episodes to the podcasts. The shown podcast is kept in the arguments. Each list has its
 * own view model, so both follow the provider's changes. An episode click plays it, and the
 * playing episode is marked from the player's state broadcasts. An empty podcasts table starts the
 * podcast updater once.
 */
package app.fragments;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.R;
import app.adapters.PodcastAdapter;
import app.adapters.PodcastEpisodeAdapter;
import app.providers.RadioChannelsProvider;
import app.services.PodcastUpdaterService;
import app.services.RadioChannelPlayerService;

import dik.arch.AcuVm;

import bratania.android.fad7.fragments.RecyclerViewFragment;
import bratania.android.net.Networks;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

public final class PodcastsFragment extends RecyclerViewFragment {

    @NonNull
    private static final String CLASSNAME = PodcastsFragment.class.getName();

    /**
     * IN/OUT: {@code long}. The podcast whose episodes are shown; absent shows the podcasts.
     */
    @NonNull
    @Param(dataTypes = long.class, type = Param.Type.IN_OUT)
    private static final String INTERNAL_EXTRA_PODCAST_ID = CLASSNAME + ".INTERNAL.PODCAST_ID";

    private PodcastsModel podcastsModel;
    private EpisodesModel episodesModel;
    @Nullable
    private PodcastAdapter podcastAdapter;
    @Nullable
    private PodcastEpisodeAdapter podcastEpisodeAdapter;
    private boolean podcastUpdaterStarted;

    @NonNull
    private final Observer<Cursor> podcastsModelObserver = cursor -> {
        if (podcastAdapter != null) podcastAdapter.changeCursor(cursor);
        if (getPodcastId() < 0) hideProgressBar();

        if (cursor != null && cursor.getCount() == 0 && !podcastUpdaterStarted
                && Networks.isNetworkAvailable(getContext())) {
            podcastUpdaterStarted = true;
            PodcastUpdaterService.IntentBuilder.newAllPodcastsUpdater(getContext()).start();
        }
    };

    @NonNull
    private final Observer<Cursor> episodesModelObserver = cursor -> {
        if (podcastEpisodeAdapter != null) podcastEpisodeAdapter.changeCursor(cursor);
        if (getPodcastId() >= 0) hideProgressBar();
    };

    @NonNull
    private final BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayingEpisode();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        podcastsModel = ViewModelProviders.of(this).get(PodcastsModel.class);
        episodesModel = ViewModelProviders.of(this).get(EpisodesModel.class);
        if (getPodcastId() >= 0) runEpisodesQuery();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        podcastAdapter = new PodcastAdapter(getContext(), 1);
        podcastAdapter.setEventListener((id, title) -> {
            getArguments().putLong(INTERNAL_EXTRA_PODCAST_ID, id);
            runEpisodesQuery();
            // A new adapter, so the episodes of the podcast shown before don't show meanwhile.
            podcastEpisodeAdapter = newPodcastEpisodeAdapter();
            showList();
        });
        podcastEpisodeAdapter = newPodcastEpisodeAdapter();

        // Observed with the view's lifecycle, so a new view gets each model's current cursor.
        podcastsModel.cursor.observe(getViewLifecycleOwner(), podcastsModelObserver);
        episodesModel.cursor.observe(getViewLifecycleOwner(), episodesModelObserver);

        showList();
    }

    @Override
    public void onStart() {
        super.onStart();

        getContext().registerReceiver(playerStateReceiver,
                new IntentFilter(RadioChannelPlayerService.ACTION_STATE_CHANGED));
        updatePlayingEpisode();
    }

    @Override
    public void onStop() {
        getContext().unregisterReceiver(playerStateReceiver);

        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Back on this tab, from the episodes, returns to the podcasts.
        if (getUserVisibleHint() && getPodcastId() >= 0) {
            getArguments().remove(INTERNAL_EXTRA_PODCAST_ID);
            showList();
            return true;
        }

        return super.onBackPressed();
    }

    private long getPodcastId() {
        return getArguments().getLong(INTERNAL_EXTRA_PODCAST_ID, -1);
    }

    @NonNull
    private PodcastEpisodeAdapter newPodcastEpisodeAdapter() {
        PodcastEpisodeAdapter result = new PodcastEpisodeAdapter(getContext(), 1);
        result.setEventListener(episodeId ->
                RadioChannelPlayerService.IntentBuilder.newPodcastEpisodePlayer(getContext(), episodeId).start());
        result.setPlayingEpisodeId(RadioChannelPlayerService.getPlayingEpisodeId(getContext()));
        return result;
    }

    private void showList() {
        boolean episodes = getPodcastId() >= 0;
        setAdapter(episodes ? podcastEpisodeAdapter : podcastAdapter);
        setEmptyText(episodes
                ? R.string.fragment__podcasts__text__no_episodes
                : R.string.fragment__podcasts__text__no_podcasts);

        // The progress shows until the list's first cursor arrives.
        if ((episodes ? podcastEpisodeAdapter.getCursor() : podcastAdapter.getCursor()) == null) {
            showProgressBarWithText(R.string.fragment__podcasts__text__loading);
        } else {
            hideProgressBar();
        }
    }

    private void updatePlayingEpisode() {
        if (podcastEpisodeAdapter != null) {
            podcastEpisodeAdapter.setPlayingEpisodeId(RadioChannelPlayerService.getPlayingEpisodeId(getContext()));
        }
    }

    private void runEpisodesQuery() {
        // The podcast's title comes along in the adapter's column.
        episodesModel.cursor.setParams(SimpleContract.getContentUri(getContext(),
                RadioChannelsProvider.class,
                RadioChannelsProvider.PodcastEpisodes.class).buildUpon()
                        .appendQueryParameter("8f0c7dd3-8671-464d-982e-fa8d93658938.use_raw_sql",
                                SimpleContract.TRUE_AS_STRING)
                        .build(),
                null,
                "SELECT podcast_episodes.*, podcasts.title AS " + PodcastEpisodeAdapter.COLUMN_PODCAST_TITLE
                        + " FROM podcast_episodes INNER JOIN podcasts ON podcasts._id = podcast_episodes.podcast_id"
                        + " WHERE podcast_episodes.podcast_id = ? ORDER BY podcast_episodes._id",
                new String[]{String.valueOf(getPodcastId())},
                null);
    }

    public static final class PodcastsModel extends AcuVm {

        public PodcastsModel(@NonNull Application application) {
            super(application);

            cursor.setParams(SimpleContract.getContentUri(application,
                    RadioChannelsProvider.class,
                    RadioChannelsProvider.Podcasts.class),
                    null, null, null, null);
        }

    }

    public static final class EpisodesModel extends AcuVm {

        public EpisodesModel(@NonNull Application application) {
            super(application);
        }

    }

}
