/*
 * Lists radio channels from RadioChannelsProvider through RadioChannelsAdapter, in one of three
 * modes kept in the arguments: the channels of a region (shown by MainActivity over its tabs, so
 * Back removes it), the recently played channels (a tab of MainActivity, with the delete / clear
 * list menu on long click), and the external search, opened in its own activity, whose pick comes
 * back to the caller as the channel's content item URI. The cursor comes from a view model, so the
 * list follows the provider's changes, and the playing channel is marked from the player's state
 * broadcasts.
 */
package app.fragments;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import app.R;
import app.adapters.RadioChannelsAdapter;
import app.providers.RadioChannelsProvider;
import app.services.RadioChannelPlayerService;

import dik.arch.AcuVm;

import bratania.android.fad7.ActivityWithFragments;
import bratania.android.fad7.fragments.RecyclerViewFragment;
import bratania.android.fad7.utils.Views;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

public final class RadioChannelsFragment extends RecyclerViewFragment {

    @NonNull
    private static final String CLASSNAME = RadioChannelsFragment.class.getName();

    /**
     * IN: {@code int}. One of the {@code MODE_*} values.
     */
    @NonNull
    @Param(dataTypes = int.class, type = Param.Type.INPUT)
    private static final String EXTRA_MODE = CLASSNAME + ".MODE";

    /**
     * IN: {@code long}. The region whose channels are listed, in {@link #MODE_REGION}.
     */
    @NonNull
    @Param(dataTypes = long.class, type = Param.Type.INPUT)
    private static final String EXTRA_REGION_ID = CLASSNAME + ".REGION_ID";

    /**
     * IN/OUT: {@link CharSequence}. The search query, in {@link #MODE_SEARCH}.
     */
    @NonNull
    @Param(dataTypes = CharSequence.class, type = Param.Type.IN_OUT)
    private static final String EXTRA_QUERY = CLASSNAME + ".QUERY";

    private static final int MODE_REGION = 0;
    private static final int MODE_RECENTLY_PLAYED = 1;
    private static final int MODE_SEARCH = 2;

    private ChannelsModel channelsModel;
    @Nullable
    private RadioChannelsAdapter radioChannelsAdapter;

    @NonNull
    private final Observer<Cursor> channelsModelObserver = cursor -> {
        if (radioChannelsAdapter != null) radioChannelsAdapter.changeCursor(cursor);
        hideProgressBar();
    };

    @NonNull
    private final RadioChannelsAdapter.EventListener radioChannelsAdapterEventListener = channelId -> {
        if (getMode() == MODE_SEARCH) {
            // The pick goes back to the caller as the channel's content item URI.
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, new Intent().setData(SimpleContract.getContentItemUri(
                    getContext(), RadioChannelsProvider.class, RadioChannelsProvider.RadioChannels.class,
                    channelId)));
            activity.finish();

        } else {
            RadioChannelPlayerService.IntentBuilder.newChannelPlayer(getContext(), channelId).start();
        }
    };

    @NonNull
    private final BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayingChannel();
        }
    };

    /**
     * Creates a fragment listing the channels of the given region.
     */
    @NonNull
    public static RadioChannelsFragment newRegionChannels(long regionId) {
        RadioChannelsFragment result = new RadioChannelsFragment();
        result.getArguments().putInt(EXTRA_MODE, MODE_REGION);
        result.getArguments().putLong(EXTRA_REGION_ID, regionId);
        return result;
    }

    /**
     * Creates a fragment listing the recently played channels, newest first.
     */
    @NonNull
    public static RadioChannelsFragment newRecentlyPlayedChannels() {
        RadioChannelsFragment result = new RadioChannelsFragment();
        result.getArguments().putInt(EXTRA_MODE, MODE_RECENTLY_PLAYED);
        return result;
    }

    /**
     * Opens the channel search in its own activity. The picked channel comes back to
     * {@code targetFragment}'s {@code onActivityResult} with {@link Activity#RESULT_OK} and the
     * channel's content item URI as data.
     *
     * @param query the first query, may be {@code null}.
     */
    public static void startActivityForExternalSearch(@NonNull Context context, @Nullable CharSequence query,
                                                      @NonNull Fragment targetFragment, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, MODE_SEARCH);
        args.putCharSequence(EXTRA_QUERY, query);

        targetFragment.startActivityForResult(
                new ActivityWithFragments.IntentBuilder(context, ActivityWithFragments.class)
                        .setFragment(RadioChannelsFragment.class, args)
                        .build(),
                requestCode);
    }

    /**
     * Gets the region whose channels are listed, or {@code -1} when this is not a region's list.
     */
    public long getRegionId() {
        return getMode() == MODE_REGION ? getArguments().getLong(EXTRA_REGION_ID, -1) : -1;
    }

    private int getMode() {
        return getArguments().getInt(EXTRA_MODE, MODE_REGION);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment__radio_channels;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.fragment__radio_channels__columns));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channelsModel = ViewModelProviders.of(this).get(ChannelsModel.class);
        runQuery();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radioChannelsAdapter = new RadioChannelsAdapter(getContext(), true,
                getResources().getInteger(R.integer.fragment__radio_channels__columns));
        radioChannelsAdapter.setEventListener(radioChannelsAdapterEventListener);
        if (getMode() == MODE_RECENTLY_PLAYED) {
            radioChannelsAdapter.setItemLongClickMenuHandler(
                    new RadioChannelsAdapter.RecentPlaylistItemLongClickMenuHandler(getContext()));
        }
        setAdapter(radioChannelsAdapter);

        setEmptyText(getMode() == MODE_RECENTLY_PLAYED
                ? R.string.fragment__radio_channels__text__no_recently_played_channels
                : R.string.text__no_channels);
        showProgressBarWithText(R.string.text__loading_radios);

        // Observed with the view's lifecycle, so a new view gets the model's current cursor.
        channelsModel.cursor.observe(getViewLifecycleOwner(), channelsModelObserver);

        if (getMode() == MODE_SEARCH) {
            SearchView searchView = Views.findById(view, R.id.search);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconifiedByDefault(false);
            searchView.setQuery(getArguments().getCharSequence(EXTRA_QUERY), false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Views.hideSoftInput(getContext(), searchView);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    getArguments().putCharSequence(EXTRA_QUERY, newText);
                    showProgressBarWithText(R.string.text__loading_radios);
                    runQuery();
                    return true;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getContext().registerReceiver(playerStateReceiver,
                new IntentFilter(RadioChannelPlayerService.ACTION_STATE_CHANGED));
        updatePlayingChannel();
    }

    @Override
    public void onStop() {
        getContext().unregisterReceiver(playerStateReceiver);

        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // A region's list lies over its host's tabs: Back removes it.
        if (getMode() == MODE_REGION) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return true;
        }

        return super.onBackPressed();
    }

    private void updatePlayingChannel() {
        if (radioChannelsAdapter != null) {
            radioChannelsAdapter.setPlayingChannelId(RadioChannelPlayerService.getPlayingChannelId(getContext()));
        }
    }

    private void runQuery() {
        Uri uri = SimpleContract.getContentUri(getContext(), RadioChannelsProvider.class,
                RadioChannelsProvider.RadioChannels.class);

        switch (getMode()) {
            case MODE_REGION:
                channelsModel.cursor.setParams(uri, null, "region_id = ?",
                        new String[]{String.valueOf(getArguments().getLong(EXTRA_REGION_ID))},
                        "display_name");
                break;

            case MODE_RECENTLY_PLAYED:
                channelsModel.cursor.setParams(uri, null, "last_played > 0", null, "last_played DESC");
                break;

            case MODE_SEARCH: {
                // An empty query lists all channels.
                CharSequence query = getArguments().getCharSequence(EXTRA_QUERY);
                if (TextUtils.isEmpty(query)) {
                    channelsModel.cursor.setParams(uri, null, null, null, "display_name");
                } else {
                    channelsModel.cursor.setParams(uri, null, "display_name LIKE ?",
                            new String[]{"%" + query + "%"}, "display_name");
                }
                break;
            }
        }
    }

    public static final class ChannelsModel extends AcuVm {

        public ChannelsModel(@NonNull Application application) {
            super(application);
        }

    }

}
