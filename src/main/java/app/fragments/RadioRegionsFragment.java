/*
 * Shows a searchable grid of radio regions or, when a resource flag allows it and a query is
 * typed, a list of matching channels. Each list is backed by a cursor from a view model whose
 * parameters are set again on every query change. updateLoaders picks the adapter and model, the
 * run*Query methods build the SQL selection, and the two observers move each new cursor into the
 * current adapter, set the empty text and restore the scroll position saved in the fragment's
 * settings. A bound updater service reports its state, which drives the progress text while there
 * are no regions. Region clicks and soft-input changes go to the host through Messages kept in the
 * arguments, and the region adapter interleaves banner or native ads with its rows.
 */
package app.fragments;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import app.R;
import app.activities.BaseAdsActivity;
import app.activities.MainActivity;
import app.adapters.AdViewCache;
import app.adapters.AdViewHolder;
import app.adapters.RadioChannelsAdapter;
import app.ads.AdMob;
import app.ads.Ads;
import app.providers.RadioChannelsProvider;
import app.services.RadioChannelPlayerService;
import app.services.RadioChannelsUpdaterService;
import app.utils.AppSettings;
import app.widgets.SearchViewEx;
import app.widgets.SearchViewSearchAutoCompleteEx;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import dik.arch.AcuVm;

import bratania.android.fad7.fragments.RecyclerViewFragment;
import bratania.android.fad7.utils.Views;
import bratania.android.gi3.Gi3;
import bratania.android.go.Go;
import bratania.android.net.Networks;
import bratania.android.res.Ru;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.utils.SQLite;
import bratania.android.simpleprovider.utils.Strings;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;
import bratania.android.wls.IWakeLockService;
import bratania.android.wls.IWakeLockServiceEventListener;
import bratania.android.wls.ToastsService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as its own ServiceConnection for the updater service. The binding is made in
 * onActivityCreated and released in onDestroy, and onServiceConnected and onServiceDisconnected
 * keep radioChannelsUpdaterService current in between.
 */
public final class RadioRegionsFragment extends RecyclerViewFragment implements ServiceConnection {

    @NonNull
    private static final String CLASSNAME = RadioRegionsFragment.class.getName();

    @NonNull
    private static final String UUID = "401ae6c4-31a3-4271-a410-06b945cdcf5c";

    /**
     * IN/OUT: {@code boolean}. Internal use.
     */
    @NonNull
    @Param(dataTypes = boolean.class, type = Param.Type.IN_OUT)
    private static final String INTERNAL_EXTRA_STARTUP = CLASSNAME + ".INTERNAL.STARTUP";

    /**
     * Kept in the fragment's settings rather than in the arguments. The scroll listener writes it
     * on every scroll, and both cursor observers read it back, with -1 meaning nothing was saved.
     */
    @NonNull
    @Param(dataTypes = int.class, type = Param.Type.IN_OUT)
    private static final String KEY_LAST_COMPLETELY_VISIBLE_ITEM_POSITION
            = "LAST_COMPLETELY_VISIBLE_ITEM_POSITION";

    /**
     * OUT: {@link Long}.
     */
    @NonNull
    @Param(dataTypes = long.class, type = Param.Type.OUTPUT)
    public static final String EXTRA_REGION_ID = CLASSNAME + ".REGION_ID";

    /**
     * OUT: {@link CharSequence}.
     */
    @NonNull
    @Param(dataTypes = CharSequence.class, type = Param.Type.OUTPUT)
    public static final String EXTRA_REGION_NAME = CLASSNAME + ".REGION_NAME";

    /**
     * IN: {@link Message}. Sent with {@code 1} when the input method connects, and with {@code 0} when it
     * disconnects.
     */
    @NonNull
    @Param(dataTypes = Message.class, type = Param.Type.INPUT)
    public static final String EXTRA_ON_SOFT_INPUT_VISIBILITY_CHANGE_LISTENER
            = CLASSNAME + ".ON_SOFT_INPUT_VISIBILITY_CHANGE_LISTENER";

    /**
     * Holds the Message given to setOnRegionClickedListener. notifyOnRegionClicked sends a copy
     * for each region click or auto-match, and sends nothing when the key is absent.
     */
    @NonNull
    private static final String EXTRA_ON_REGION_CLICK_LISTENER
            = CLASSNAME + ".ON_REGION_CLICK_LISTENER";

    /**
     * Request code for the external channel search. onActivityResult acts only on this code, and
     * only when it comes back with RESULT_OK.
     */
    private static final int REQ__PICK_RADIO_CHANNEL_TO_PLAY = 0;

    /**
     * Static, so one counter drives the switch between app-install and content native ads for
     * every adapter in the process, not separately for each list.
     */
    private static final AtomicInteger AD_LOADER_COUNTER = new AtomicInteger();

    private final Go go = App.newGo("RadioRegionsFragment");

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment. The service listener uses it to get back to that thread before it touches
     * views.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Last state reported by the updater service, starting at -1. updateEmptyText acts on -1 and
     * -2 and leaves the screen alone for any other value.
     */
    private int radioChannelsUpdaterServiceState = -1;

    @Nullable
    private IWakeLockService radioChannelsUpdaterService;

    private SearchViewEx searchView;

    /**
     * Obtained through ViewModelProviders in onCreate, so the model and its cursor live across
     * configuration changes while the adapters are rebuilt with each view.
     */
    private RegionsModel regionsModel;
    @Nullable
    private RadioRegionsAdapter radioRegionsAdapter;
    @NonNull
    private final Observer<Cursor> regionsModelObserver = cursor -> {
        RadioRegionsAdapter radioRegionsAdapter = this.radioRegionsAdapter;
        boolean cursorExists = radioRegionsAdapter != null
                && radioRegionsAdapter.getCursor() != null;

        if (radioRegionsAdapter != null)
            radioRegionsAdapter.changeCursor(cursor);

        // Ends the loading indicator that runNewRegionsModelQuery showed before setting the new
        // query parameters; updateEmptyText below may show the updater's status instead.
        hideProgressBar();

        // A null cursor is treated as a failed query and shows a retry error text. An empty cursor
        // of all regions instead asks updateEmptyText for the updater status and, if the network
        // is up, starts a download of all regions, which later fills the table and yields a new
        // cursor. An empty cursor of a typed filter only means that no region matches.
        if (cursor == null) {
            setEmptyText(R.string.msg__unknown_error_try_again);

        } else if (cursor.getCount() == 0 && TextUtils.isEmpty(Strings.toString(searchView.getQuery(), true))) {
            updateEmptyText();

            if (Networks.isNetworkAvailable(getContext())) {
                RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(getContext()).start();
            }
        }

        // Restore the saved scroll position.
        if (!cursorExists && radioRegionsAdapter != null) {
            int lastCompletelyVisibleItemPosition = getSettings()
                    .getInt(KEY_LAST_COMPLETELY_VISIBLE_ITEM_POSITION, -1);
            // Position 0 is skipped because a fresh list already starts there, and the count check
            // keeps the jump inside the new data. For example, a saved position of 30 with only 25
            // items leaves the list at the top.
            if (lastCompletelyVisibleItemPosition > 0 &&
                    radioRegionsAdapter.getItemCount() > lastCompletelyVisibleItemPosition) {
                getRecyclerView().scrollToPosition(lastCompletelyVisibleItemPosition);
            }
        }
    };

    private ChannelsModel channelsModel;
    @Nullable
    private RadioChannelsAdapter radioChannelsAdapter;
    @NonNull
    private final Observer<Cursor> channelsModelObserver = cursor -> {
        RadioChannelsAdapter radioChannelsAdapter = this.radioChannelsAdapter;
        boolean cursorExists = radioChannelsAdapter != null
                && radioChannelsAdapter.getCursor() != null;

        if (radioChannelsAdapter != null)
            radioChannelsAdapter.changeCursor(cursor);

        if (cursor == null || cursor.getCount() == 0) {
            setEmptyText(R.string.text__no_channels);

        } else {
            setEmptyText(null);
        }

        hideProgressBar();

        // Restore the saved scroll position.
        if (!cursorExists && radioChannelsAdapter != null) {
            int lastCompletelyVisibleItemPosition = getSettings()
                    .getInt(KEY_LAST_COMPLETELY_VISIBLE_ITEM_POSITION, -1);
            if (lastCompletelyVisibleItemPosition > 0 &&
                    radioChannelsAdapter.getItemCount() > lastCompletelyVisibleItemPosition) {
                getRecyclerView().scrollToPosition(lastCompletelyVisibleItemPosition);
            }
        }
    };

    @NonNull
    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener
            = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Views.hideSoftInput(getContext(), recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION, which is
            // -1, when no item is fully visible. The observers treat that the same as nothing
            // saved. The position counts ad slots too, because it is an adapter position.
            getSettings().putInt(
                    KEY_LAST_COMPLETELY_VISIBLE_ITEM_POSITION,
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition());
        }
    };

    @NonNull
    private final IWakeLockServiceEventListener radioChannelsUpdaterServiceEventListener
            = new IWakeLockServiceEventListener.Stub() {

        @Override
        public void onStateChanged(int newState) throws RemoteException {
            radioChannelsUpdaterServiceState = newState;

            //noinspection Convert2Lambda
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The empty text is refreshed only while the regions list is shown: the
                        // regions model has its observer and the channels model has none. Any
                        // Throwable is logged, so a late callback, for example after the view is
                        // gone, does not propagate on the UI thread.
                        if (regionsModel.cursor.hasObservers()
                                && !channelsModel.cursor.hasObservers()) {
                            updateEmptyText();
                        }

                    } catch (Throwable e) {
                        go.e(e);
                    }
                }
            });
        }

        @Override
        public void onMessage(Message msg) throws RemoteException {
        }

    };

    @NonNull
    private final SearchViewSearchAutoCompleteEx.EventListener
            searchViewSearchAutoCompleteExEventListener = new SearchViewSearchAutoCompleteEx
            .EventListener() {

        @Override
        public void onInputMethodServiceConnect() {
            // Stop showing ads.
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseAdsActivity) {
                ((BaseAdsActivity) activity).showBannerAdContainer(false);
            }

            View v = getView();
            if (v != null) {
                View adsContainer = v.findViewById(R.id.fragment__ads);
                if (adsContainer != null)
                    adsContainer.setVisibility(View.GONE);
            }

            // sendMsg failures are only logged, so the adapter ad changes below still run even
            // when no host listener is set or sending fails.
            try {
                sendMsg(EXTRA_ON_SOFT_INPUT_VISIBILITY_CHANGE_LISTENER, 1);
            } catch (Throwable e) {
                go.e(e);
            }

            if (radioRegionsAdapter != null)
                radioRegionsAdapter.setAdsVisible(false);
            if (radioChannelsAdapter != null)
                radioChannelsAdapter.setAdsVisible(false);
        }

        @Override
        public void onInputMethodServiceDisconnect() {
            // Start showing ads.
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseAdsActivity) {
                ((BaseAdsActivity) activity).showBannerAdContainer(true);
            }

            View v = getView();
            if (v != null) {
                View adsContainer = v.findViewById(R.id.fragment__ads);
                if (adsContainer != null)
                    adsContainer.setVisibility(View.VISIBLE);
            }

            try {
                sendMsg(EXTRA_ON_SOFT_INPUT_VISIBILITY_CHANGE_LISTENER, 0);
            } catch (Throwable e) {
                go.e(e);
            }

            if (radioRegionsAdapter != null)
                radioRegionsAdapter.setAdsVisible(true);
            if (radioChannelsAdapter != null)
                radioChannelsAdapter.setAdsVisible(true);
        }

    };

    @NonNull
    private final SearchView.OnQueryTextListener searchViewOnQueryTextListener
            = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String newText) {
            updateLoaders();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            updateLoaders();
            return true;
        }
    };

    @NonNull
    private final SearchView.OnCloseListener searchViewOnCloseListener
            = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            Views.hideSoftInput(getContext(), searchView);
            return false;
        }
    };

    @NonNull
    private final RadioChannelsAdapter.EventListener radioChannelsAdapterEventListener
            = new RadioChannelsAdapter.EventListener() {

        @Override
        public void onItemClick(long channelId) {
            RadioChannelPlayerService.IntentBuilder.newChannelPlayer(getContext(), channelId).start();

            // Clear the search query.
            searchView.post(() -> searchView.setQuery(null, true));

            // Restart the main activity on the recently played tab.
            new MainActivity.IntentBuilder(getContext())
                    .setShowTab(MainActivity.TAB_RECENTLY_PLAYED)
                    .makeRestartTask()
                    .start();
        }
    };

    @SuppressWarnings("unused")
    public <T extends RadioRegionsFragment> T setOnRegionClickedListener(@Nullable Message listener) {
        if (listener != null)
            getArguments().putParcelable(EXTRA_ON_REGION_CLICK_LISTENER, listener);
        else getArguments().remove(EXTRA_ON_REGION_CLICK_LISTENER);

        //noinspection unchecked
        return (T) this;
    }

    @Nullable
    @Override
    protected Object getSettingsId() {
        return UUID;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment__radio_regions;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        // The column count comes from resources, so it can differ by configuration. updateLoaders
        // passes the same integer to each adapter, which keeps the ad layout in step with the
        // grid.
        return new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.fragment__radio_channels__columns));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the menu flag is already set when the base class runs.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);

        // Both models are created and queried with no filter before any view exists. observe(this,
        // ...) in the query methods ties delivery to the fragment's lifecycle, so cursors arrive
        // only while the fragment is started.
        regionsModel = ViewModelProviders.of(this).get(RegionsModel.class);
        runNewRegionsModelQuery(null);

        channelsModel = ViewModelProviders.of(this).get(ChannelsModel.class);
        runNewChannelsModelQuery(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the layout, and its progress bar starts hidden. A progress bar
        // appears again only through showProgressBarWithText in the query methods or in
        // updateEmptyText.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        super.hideProgressBar();

        searchView = (SearchViewEx) Views.findById(v, R.id.search);
        searchView.setVisibility(
                getResources().getBoolean(R.bool.fragment__radio_regions__search_view__enabled)
                        ? View.VISIBLE : View.GONE);
        searchView.setQueryRefinementEnabled(true);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(searchViewOnQueryTextListener);
        searchView.setOnCloseListener(searchViewOnCloseListener);
        searchView.getSearchViewSearchAutoCompleteEx().setEventListener(searchViewSearchAutoCompleteExEventListener);

        // Any adapters left from an earlier view are detached and dropped, each given a null
        // cursor, and the channel adapter loses its listener. updateLoaders, called from
        // onActivityCreated, creates fresh ones for the new view.
        setAdapter(null);
        getRecyclerView().addOnScrollListener(recyclerViewOnScrollListener);

        if (radioChannelsAdapter != null) {
            radioChannelsAdapter.changeCursor(null);
            radioChannelsAdapter.setEventListener(null);
            radioChannelsAdapter = null;
        }

        if (radioRegionsAdapter != null) {
            radioRegionsAdapter.changeCursor(null);
            radioRegionsAdapter = null;
        }

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is added only while the fragment is user-visible. If the host intent carries a
        // current tab index of zero or more, the index must also match this fragment's EXTRA_INDEX
        // argument. A missing or negative index in the host intent lets the menu through.
        if (getUserVisibleHint()) {
            FragmentActivity activity = getActivity();
            int parentActivityCurrentTabIndex = activity != null
                    ? activity.getIntent().getIntExtra(MainActivity.EXTRA_CURRENT_TAB_INDEX, -1)
                    : -1;

            int selfIndex = getArguments().getInt(BaseFragment.EXTRA_INDEX, -1);
            if (parentActivityCurrentTabIndex < 0 || parentActivityCurrentTabIndex == selfIndex) {
                inflater.inflate(R.menu.fragment__radio_regions, menu);

                MenuItem menuItemSearch = menu.findItem(R.id.fragment__radio_regions__action__external_search);
                menuItemSearch.setVisible(
                        getResources().getBoolean(R.bool.fragment__radio_regions__search_menu_item__enabled)
                                && (parentActivityCurrentTabIndex < 0 || parentActivityCurrentTabIndex == selfIndex));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fragment__radio_regions__action__external_search:
                // Opens the external channel search with REQ__PICK_RADIO_CHANNEL_TO_PLAY and this
                // fragment as the target. The picked channel comes back in onActivityResult.
                RadioChannelsFragment.startActivityForExternalSearch(getContext(), null,
                        this, REQ__PICK_RADIO_CHANNEL_TO_PLAY);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BIND_AUTO_CREATE creates the updater service if it is not running, and this fragment
        // receives the connection callbacks. updateLoaders runs after the bind call and relies on
        // the searchView set up in onCreateView.
        getContext().bindService(
                new Intent(getContext(), RadioChannelsUpdaterService.class), this, Context.BIND_AUTO_CREATE);
        updateLoaders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ__PICK_RADIO_CHANNEL_TO_PLAY:
                switch (resultCode) {
                    // On RESULT_OK, ContentUris.parseId reads the channel id from the last path
                    // segment of the returned URI, and that id is broadcast as a play request. Any
                    // other result code is ignored.
                    case Activity.RESULT_OK:
                        //noinspection ConstantConditions
                        Gi3.sendBroadcast(getContext(),
                                new Intent("a9c2069d-fb12-404c-881f-0242d8f5f4df.PLAY_RADIO_CHANNEL")
                                        .putExtra("a9c2069d-fb12-404c-881f-0242d8f5f4df.ID", ContentUris
                                                .parseId(data.getData())));
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered before unbinding, if the service is connected. The finally
        // block unbinds even when it is not, or when unregistering throws, and each failure is
        // only logged, so super.onDestroy always runs.
        try {
            try {
                if (radioChannelsUpdaterService != null)
                    radioChannelsUpdaterService.unregisterEventListener(radioChannelsUpdaterServiceEventListener);

            } catch (Throwable e) {
                go.e(e);
            }

        } finally {
            try {
                getContext().unbindService(this);
            } catch (Throwable e) {
                go.e(e);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the binder for either a local or a remote service. If registration
        // fails, the fragment cannot follow the updater's state, so it shows a long error toast
        // and finishes the activity.
        radioChannelsUpdaterService = IWakeLockService.Stub.asInterface(service);
        try {
            radioChannelsUpdaterService.registerEventListener(radioChannelsUpdaterServiceEventListener);

        } catch (RemoteException e) {
            go.e(e);
            ToastsService.startToShowLongToast(getContext(), R.string.msg__unknown_error_try_again);
            finishActivity();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radioChannelsUpdaterService = null;
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized boolean isStartup() {
        // Returns true only on the first call for these arguments. The default is true, and the
        // finally block writes false after the value has been read. Being synchronized keeps two
        // callers on the same instance from both getting true.
        try {
            return getArguments().getBoolean(INTERNAL_EXTRA_STARTUP, true);

        } finally {
            getArguments().putBoolean(INTERNAL_EXTRA_STARTUP, false);
        }
    }

    private void runNewRegionsModelQuery(@Nullable String query) {
        // A null or empty query gives no filter. Otherwise '%' is inserted after the first
        // character and before the last character of the escaped text. If the escaped form were
        // 'pop' with its enclosing quote marks, the result would be '%pop%', a LIKE pattern
        // matching pop anywhere in the name. Strings shorter than two characters are left
        // unchanged.
        StringBuilder searchPattern = TextUtils.isEmpty(query) ? null : new StringBuilder(SQLite.escape(query));
        if (searchPattern != null && searchPattern.length() >= 2) {
            searchPattern.insert(1, '%');
            searchPattern.insert(searchPattern.length() - 1, '%');
        }

        // The progress text stays up until regionsModelObserver receives the resulting cursor and
        // calls hideProgressBar.
        showProgressBarWithText(R.string.text__loading_radios);

        // observe is called again on every query because updateLoaders removes this observer when
        // it switches to channels. setParams then supplies the selection for the next cursor,
        // which is a plain display_name LIKE clause or null.
        regionsModel.cursor.observe(this, regionsModelObserver);
        regionsModel.cursor.setParams(null, searchPattern != null
                ? Strings.join("display_name", "LIKE", searchPattern)
                : null, null, null);
    }

    private void runNewChannelsModelQuery(@Nullable String query) {
        StringBuilder searchPattern = TextUtils.isEmpty(query) ? null : new StringBuilder(SQLite.escape(query));
        if (searchPattern != null && searchPattern.length() >= 2) {
            searchPattern.insert(1, '%');
            searchPattern.insert(searchPattern.length() - 1, '%');
        }

        showProgressBarWithText(R.string.text__loading_radios);

        // The region name is selected under the adapter's COLUMN_REGION_DISPLAY_NAME alias, so it can
        // be read next to the full channel columns without clashing with radio_channels.display_name.
        // Builds a complete SELECT statement and passes it as the selection. It joins each channel
        // to its region, filters channel names with the LIKE pattern, sorts case-insensitively and
        // returns at most 10 rows. It goes through ChannelsModel, whose URI carries the
        // use_raw_sql flag.
        String selection = Strings.join(
                "SELECT",
                "radio_channels.*", ',',
                "regions.display_name",
                "AS", RadioChannelsAdapter.COLUMN_REGION_DISPLAY_NAME,
                "FROM", "radio_channels",
                "INNER", "JOIN", "regions",
                "ON", "radio_channels.region_id", '=', "regions._id",
                "WHERE", "radio_channels.display_name", "LIKE", searchPattern,
                "ORDER", "BY", "radio_channels.display_name", "COLLATE", "NOCASE",
                "LIMIT", 10);

        channelsModel.cursor.observe(this, channelsModelObserver);
        channelsModel.cursor.setParams(
                null, selection, null, null);
    }

    private void updateEmptyText() {
        // Reads the region adapter's cursor, so it is meant for times when a region adapter has
        // been created. With no rows, the service state chooses the text: -2 shows the downloading
        // message, and -1 shows loading when the network is up or a no-network message when it is
        // not. Other states leave the screen unchanged.
        Cursor c = radioRegionsAdapter.getCursor();

        if (c == null || c.getCount() <= 0) switch (radioChannelsUpdaterServiceState) {
            case -2:
                showProgressBarWithText(R.string.msg__downloading_channels_data);
                break;

            case -1:
                showProgressBarWithText(Networks.isNetworkAvailable(getContext())
                        ? R.string.text__loading_radios
                        : R.string.msg__network_not_available_try_again);

                break;

            default:
                break;
        }
    }

    private void updateLoaders() {
        // The list is detached first, so it never shows an adapter whose data is about to be
        // replaced. An empty query also hides the keyboard, posted so it runs after the current
        // text event.
        String query = Strings.toString(searchView.getQuery(), true);
        setAdapter(null);

        if (TextUtils.isEmpty(query)) searchView.post(() -> Views.hideSoftInput(getContext(), searchView));

        // When this flag is set, the search box serves two modes: an empty query shows all
        // regions, and any text, for example "jazz", shows up to ten matching channels. When the
        // flag is not set, the query always filters regions by name.
        if (getResources().getBoolean(R.bool.fragment__radio_regions__use_search_view_for_channels_instead_of_regions)) {
            if (TextUtils.isEmpty(query)) {
                // The idle model's observer is removed, so its cursor stops changing the empty
                // text and the progress bar while the other list is on screen.
                channelsModel.cursor.removeObserver(channelsModelObserver);

                radioRegionsAdapter = new RadioRegionsAdapter(getContext(),
                        getResources().getInteger(R.integer.fragment__radio_channels__columns));
                setAdapter(radioRegionsAdapter);
                runNewRegionsModelQuery(query);

            } else {
                regionsModel.cursor.removeObserver(regionsModelObserver);

                radioChannelsAdapter = new RadioChannelsAdapter(getContext(),
                        true,
                        getResources().getInteger(R.integer.fragment__radio_channels__columns));
                radioChannelsAdapter.setEventListener(radioChannelsAdapterEventListener);
                setAdapter(radioChannelsAdapter);
                runNewChannelsModelQuery(query);
            }

        } else {
            // Channels are never listed then, so the observer that onCreate gave their model goes.
            channelsModel.cursor.removeObserver(channelsModelObserver);
            radioRegionsAdapter = new RadioRegionsAdapter(getContext(),
                    getResources().getInteger(R.integer.fragment__radio_channels__columns));
            setAdapter(radioRegionsAdapter);
            runNewRegionsModelQuery(query);
        }
    }

    protected static final class RegionsModel extends AcuVm {

        public RegionsModel(@NonNull Application application) {
            super(application);

            cursor.setParams(SimpleContract.getContentUri(application,
                    RadioChannelsProvider.class,
                    RadioChannelsProvider.Regions.class),
                    null, null, null, null);
        }

    }

    protected static final class ChannelsModel extends AcuVm {

        public ChannelsModel(@NonNull Application application) {
            super(application);

            cursor.setParams(SimpleContract.getContentUri(application,
                    RadioChannelsProvider.class,
                    RadioChannelsProvider.RadioChannels.class).buildUpon()
                    .appendQueryParameter("8f0c7dd3-8671-464d-982e-fa8d93658938.use_raw_sql",
                            SimpleContract.TRUE_AS_STRING)
                    .build(),
                    null, null, null, null);
        }

    }

    /**
     * When ads are enabled, one ad slot is placed at list position 0 and then after every
     * listItemsPerBannerAd region rows, and list positions are mapped to cursor rows. All ad
     * state, including cached views, load status and native ad objects, is keyed by the ad slot's
     * item id.
     */
    private final class RadioRegionsAdapter extends BaseCursorAdapter<RecyclerView.ViewHolder> {

        @NonNull
        private final String CLASSNAME = getClass().getName();

        private final int columnCount;
        private int colId,
                colDisplayName,
                colSubChannelCount;

        private final int colorControlNormal;

        /**
         * bannerAdsVisible changes at runtime through setAdsVisible. showBannerAdsInLists is fixed
         * in the constructor and also decides whether the cache and ad maps exist, so they are
         * null whenever it is false.
         */
        private boolean bannerAdsVisible;

        private final boolean showBannerAdsInLists;
        private final int listItemsPerBannerAd;
        @Nullable
        private final AdViewCache adViewCache;
        @Nullable
        private final LongSparseArray<Boolean> adViewStatuses;
        @Nullable
        private final LongSparseArray<NativeAppInstallAd> nativeAppInstallAds;
        @Nullable
        private final LongSparseArray<NativeContentAd> nativeContentAds;

        public RadioRegionsAdapter(@NonNull Context context, int columnCount) {
            super(context);
            setHasStableIds(true);

            this.columnCount = columnCount;
            colorControlNormal = Ru.getAttrColor(context, R.attr.colorControlNormal, -1);

            showBannerAdsInLists = AdMob.isSupported(getContext())
                    && getResources().getBoolean(R.bool.ads__show_banners_in_lists);
            bannerAdsVisible = showBannerAdsInLists;
            listItemsPerBannerAd = getResources().getInteger(R.integer.ads__lists__items_per_banner);
            // When the cache evicts a view, its load status is dropped too, so a later bind for
            // that id builds and loads a new ad instead of expecting a stored one.
            adViewCache = showBannerAdsInLists ? new AdViewCache() {

                @Override
                protected void entryRemoved(boolean evicted, Long key, View oldValue, View newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    if (evicted) RadioRegionsAdapter.this.adViewStatuses.remove(key);
                }

            } : null;
            adViewStatuses = showBannerAdsInLists ? new LongSparseArray<>() : null;
            nativeAppInstallAds = showBannerAdsInLists ? new LongSparseArray<>() : null;
            nativeContentAds = showBannerAdsInLists ? new LongSparseArray<>() : null;
        }

        @Override
        public synchronized void changeCursor(@Nullable Cursor cursor) {
            // Column indexes are read again from each new cursor. The cursor is then scanned for
            // the saved last working region id, and a match is reported through
            // notifyOnRegionClicked as if that row had been clicked. The scan leaves the cursor
            // moved, but each bind moves it again through getItemId.
            if (cursor != null) {
                colId = cursor.getColumnIndex("_id");
                colDisplayName = cursor.getColumnIndex("display_name");
                colSubChannelCount = cursor.getColumnIndex("sub_channel_count");

                // Notify the listener if the last working region is in the new cursor.
                long lastWorkingRegionId = AppSettings.getUserLastWorkingRadioRegionId(getContext());
                if (lastWorkingRegionId != -1 && cursor.moveToFirst()) do {
                    long id = cursor.getLong(colId);
                    if (lastWorkingRegionId == id) {
                        notifyOnRegionClicked(id, cursor.getString(colDisplayName));
                        break;
                    }

                } while (cursor.moveToNext());
            }

            super.changeCursor(cursor);
        }

        @Override
        public int getItemCount() {
            // Adds one slot per started group of rows. For example, with 12 rows and 5 rows per
            // ad, 12 + ceil(12/5) = 12 + 3 = 15 items: ads at 0, 6 and 12, with rows in between.
            int itemCount = super.getItemCount();
            return itemCount + (bannerAdsVisible && showBannerAdsInLists
                    ? ((int) Math.ceil((float) itemCount / listItemsPerBannerAd))
                    : 0);
        }

        /**
         * Position (0-based) for which we will show ads instead of content.
         */
        private boolean isPositionForAdView(int position) {
            // Ad slots repeat every listItemsPerBannerAd + 1 positions, starting at 0. With 5 rows
            // per ad, positions 0, 6 and 12 hold ads.
            return bannerAdsVisible && showBannerAdsInLists
                    && (position % (listItemsPerBannerAd + 1) == 0);
        }

        /**
         * Don't call this method if {@link #isPositionForAdView(int)} returns {@code true}.
         */
        private int getCursorPosition(int itemPosition) {
            // Subtracts the ad slots at or before the position. With 5 rows per ad, position 1
            // maps to 1 - ceil(1/6) = 0 and position 7 maps to 7 - ceil(7/6) = 5.
            return bannerAdsVisible && showBannerAdsInLists
                    ? ((int) (itemPosition - Math.ceil((float) itemPosition / (listItemsPerBannerAd + 1))))
                    : itemPosition;
        }

        @Override
        public long getItemId(int position) {
            // An ad slot gets -2 times its position, so position 6 gives -12 and position 0 gives
            // 0. Each ad id is zero or negative and stays fixed while the row count holds. For a
            // region, the cursor is moved to its row and _id is returned, or NO_ID if the move
            // fails. Callers rely on that cursor move as a side effect.
            return isPositionForAdView(position)
                    ? (-position * 2)
                    : getCursor().moveToPosition(getCursorPosition(position))
                    ? getCursor().getLong(colId)
                    : RecyclerView.NO_ID;
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource id also serves as the view type, so onCreateViewHolder can
            // inflate viewType directly.
            return isPositionForAdView(position)
                    ? R.layout.ad_view_container
                    : RegionViewHolder.VIEW_TYPE_AND_LAYOUT_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type other than the two layouts leaves viewHolder null.
            RecyclerView.ViewHolder viewHolder = null;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            switch (viewType) {
                case RegionViewHolder.VIEW_TYPE_AND_LAYOUT_ID:
                    viewHolder = new RegionViewHolder(itemView);
                    break;

                case R.layout.ad_view_container:
                    viewHolder = new AdViewHolder(itemView);
                    break;
            }

            //noinspection ConstantConditions
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RegionViewHolder) {
                onBindRegionViewHolder((RegionViewHolder) holder, position);

            } else if (holder instanceof AdViewHolder) {
                onBindAdViewHolder((AdViewHolder) holder, position);
            }
        }

        private void onBindRegionViewHolder(RegionViewHolder holder, int position) {
            Cursor cursor = getCursor();
            // getItemId must run first because it moves the cursor to this row. The name and count
            // read below come from whatever row the cursor is on.
            long regionId = getItemId(position);
            String displayName = cursor.getString(colDisplayName);
            int subChannelCount = cursor.getInt(colSubChannelCount);

            // toUpperCase uses the default locale, and a null name leaves the title empty.
            holder.textTitle.setText(displayName != null ? displayName.toUpperCase() : null);

            CharSequence subTitle = getResources().getQuantityString(
                    R.plurals.ptext__x_stations, subChannelCount,
                    subChannelCount);
            holder.textSubTitle.setText(subTitle);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                holder.textSubTitle.setTypeface(Typeface.MONOSPACE);

            // The listener captures this row's id and name, so a click reports the row that was
            // bound even after the cursor has moved. The id is also saved as the last working
            // region, which changeCursor looks for in later cursors.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.setUserLastWorkingRadioRegionId(getContext(), regionId);
                    notifyOnRegionClicked(regionId, displayName);
                }
            });

            for (ImageView imageView : new ImageView[]{holder.imageLocation, holder.imageNavigateNext}) {
                imageView.setColorFilter(colorControlNormal);
            }
        }

        private void onBindAdViewHolder(final AdViewHolder holder, int position) {
            // Ad positions exist only when showBannerAdsInLists is true, so the cache and maps
            // used here are non-null. A cached view is shown again only if its status is true.
            // Native views are refilled from the stored ad object, and a failed or still-loading
            // entry is left hidden.
            AdRequest adRequest = AdMob.newAdRequest(getContext());
            final long adViewId = getItemId(position);
            holder.adView = adViewCache.get(adViewId);
            boolean adViewWasFromCache = (holder.adView != null);

            if (adViewWasFromCache) {
                go.d("Getting AdView #" + adViewId + " from cache");
                if (adViewStatuses.get(adViewId, false)) {
                    // Don't restore when the ad is failed to load.
                    if (holder.adView instanceof AdView) {
                        holder.showBannerAd(true);

                    } else if (holder.adView instanceof NativeAppInstallAdView) {
                        NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                        if (nativeAppInstallAd != null) {
                            go.d("... restoring NativeAppInstallAdView");
                            AdMob.populateNativeAdAdvancedAppInstallAdView(nativeAppInstallAd,
                                    (NativeAppInstallAdView) holder.adView);
                            holder.showBannerAd(true);
                        }

                    } else if (holder.adView instanceof NativeContentAdView) {
                        NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                        if (nativeContentAd != null) {
                            go.d("... restoring NativeContentAdView");
                            AdMob.populateNativeAdAdvancedContentAdView(nativeContentAd,
                                    (NativeContentAdView) holder.adView);
                            holder.showBannerAd(true);
                        }
                    }
                }

            } else {
                go.d("Creating AdView #" + adViewId);
                // A new slot empties its container. A normal banner is cached at once, while a
                // native view is cached only when its ad arrives.
                holder.adViewContainer.removeAllViews();

                if (Ads.isUsingNormalBannerInLists(getContext())) {
                    holder.adView = new AdView(getContext());
                    adViewCache.put(adViewId, holder.adView);
                    ((AdView) holder.adView).setAdUnitId(AdMob.getBannerAdUnitId(getContext()));
                    ((AdView) holder.adView).setAdSize(AdMob.BANNER_AD_SIZE);

                } else if (Ads.isUsingNativeBannerInLists(getContext())) {
                    AdLoader.Builder builder = new AdLoader.Builder(getContext(), AdMob.getNativeAdAdvancedAdUnitId(getContext()));
                    // The counter alternates the native ad type across binds. The first call makes
                    // the counter 1 and requests an app-install ad, the second makes it 2 and
                    // requests a content ad, and so on.
                    if (AD_LOADER_COUNTER.incrementAndGet() % 2 == 1) {
                        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                // When the ad loads, it is stored, its layout is inflated and
                                // cached, and the view is filled. Any content ad kept for the same
                                // id is destroyed, so each slot holds only one native ad object.
                                nativeAppInstallAds.put(adViewId, nativeAppInstallAd);
                                //noinspection ConstantConditions
                                final View adView = LayoutInflater.from(getContext()).inflate(
                                        R.layout.google__ad_mob__native_ad_advanced__app_install__for__lists,
                                        null);
                                adViewCache.put(adViewId, adView);
                                AdMob.populateNativeAdAdvancedAppInstallAdView(nativeAppInstallAd,
                                        (NativeAppInstallAdView) adView);

                                // Destroy the NativeContentAd of this id, if any.
                                NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                                if (nativeContentAd != null) {
                                    nativeContentAd.destroy();
                                    nativeContentAds.remove(adViewId);
                                }

                                // Shown only while the holder still shows this ad slot; else it
                                // waits in the cache.
                                if (holder.getItemId() == adViewId) {
                                    holder.adView = adView;
                                    holder.showBannerAd(true);
                                }
                            }
                        });

                    } else {
                        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                nativeContentAds.put(adViewId, nativeContentAd);
                                //noinspection ConstantConditions
                                final View adView = LayoutInflater.from(getContext()).inflate(
                                        R.layout.google__ad_mob__native_ad_advanced__content__for__lists,
                                        null);
                                adViewCache.put(adViewId, adView);
                                AdMob.populateNativeAdAdvancedContentAdView(nativeContentAd,
                                        (NativeContentAdView) adView);

                                // Destroy the NativeAppInstallAd of this id, if any.
                                NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                                if (nativeAppInstallAd != null) {
                                    nativeAppInstallAd.destroy();
                                    nativeAppInstallAds.remove(adViewId);
                                }

                                // Shown only while the holder still shows this ad slot; else it
                                // waits in the cache.
                                if (holder.getItemId() == adViewId) {
                                    holder.adView = adView;
                                    holder.showBannerAd(true);
                                }
                            }
                        });
                    }
                    builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions());
                    // Load status for native slots is tracked here. A failure removes the id's
                    // status, so a cached view for that slot is not restored on a later bind.
                    AdLoader adLoader = builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                            adViewStatuses.remove(adViewId);
                        }

                        @Override
                        public void onAdLoaded() {
                            go.d("AdMob native ad advanced >> onAdLoaded()");
                            adViewStatuses.put(adViewId, true);
                        }
                    }).build();

                    adLoader.loadAd(adRequest);
                }
            }

            // Common steps.
            if (holder.adView instanceof AdView) {
                ((AdView) holder.adView).setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        go.d("AdMob banner ad >> onAdFailedToLoad() >> " + errorCode);
                        adViewStatuses.remove(adViewId);
                        holder.showBannerAd(false);
                    }

                    @Override
                    public void onAdLoaded() {
                        go.d("AdMob banner ad >> onAdLoaded()");
                        adViewStatuses.put(adViewId, true);
                        holder.showBannerAd(true);
                    }
                });
            }

            if (holder.adView instanceof AdView) {
                // A cached banner is resumed rather than loaded again. Only a banner created in
                // this bind sends the AdRequest.
                if (adViewWasFromCache)
                    ((AdView) holder.adView).resume();
                else ((AdView) holder.adView).loadAd(adRequest);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof AdViewHolder) {
                onAdViewHolderAttachedToWindow((AdViewHolder) holder);
            }
        }

        private void onAdViewHolderAttachedToWindow(AdViewHolder holder) {
            // Banners resume while on screen and pause when detached; native views need no calls
            // here.
            if (holder.adView instanceof AdView) ((AdView) holder.adView).resume();
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof AdViewHolder) {
                onAdViewHolderDetachedFromWindow((AdViewHolder) holder);
            }
        }

        private void onAdViewHolderDetachedFromWindow(AdViewHolder holder) {
            if (holder.adView instanceof AdView) ((AdView) holder.adView).pause();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof AdViewHolder) {
                onAdViewHolderRecycled((AdViewHolder) holder);
            }
        }

        private void onAdViewHolderRecycled(AdViewHolder holder) {
            // The container is emptied and the banner listener removed, so a recycled holder gets
            // no late callbacks. If the cache still holds this exact view, a banner is only paused
            // for reuse. Otherwise the banner, or the stored native ad for that id, is destroyed.
            holder.adViewContainer.removeAllViews();
            if (holder.adView == null) return;

            if (holder.adView instanceof AdView) {
                // Remove the listener of the recycled ad view.
                ((AdView) holder.adView).setAdListener(null);
            }

            // The id the holder was bound with: after a data change it has no adapter position.
            long adViewId = holder.getItemId();
            if (adViewCache.get(adViewId) == holder.adView) {
                if (holder.adView instanceof AdView) {
                    go.d("#onAdViewHolderRecycled() >> pausing #" + adViewId);
                    ((AdView) holder.adView).pause();
                }

            } else {
                go.d("#onAdViewHolderRecycled() >> destroying #" + adViewId);
                if (holder.adView instanceof AdView) {
                    ((AdView) holder.adView).destroy();

                } else if (holder.adView instanceof NativeAppInstallAdView) {
                    NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                    if (nativeAppInstallAd != null) {
                        nativeAppInstallAd.destroy();
                        nativeAppInstallAds.remove(adViewId);
                    }

                } else if (holder.adView instanceof NativeContentAdView) {
                    NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                    if (nativeContentAd != null) {
                        nativeContentAd.destroy();
                        nativeContentAds.remove(adViewId);
                    }
                }
            }
        }

        public final class RegionViewHolder extends RecyclerView.ViewHolder {

            /**
             * The layout id doubles as the view type returned by getItemViewType.
             */
            @LayoutRes
            public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.list_item__radio_region;

            @NonNull
            public final CardView cardView;
            @NonNull
            public final TextView textTitle;
            @NonNull
            public final TextView textSubTitle;
            @NonNull
            public final ImageView imageLocation;
            @NonNull
            public final ImageView imageNavigateNext;

            public RegionViewHolder(@NonNull View itemView) {
                super(itemView);

                cardView = (CardView) Views.findById(itemView, R.id.card);
                textTitle = (TextView) Views.findById(itemView, R.id.text__title);
                textSubTitle = (TextView) Views.findById(itemView, R.id.text__sub_title);
                imageLocation = (ImageView) Views.findById(itemView, R.id.image__location);
                imageNavigateNext = (ImageView) Views.findById(itemView, R.id.image__navigate_next);
            }

        }

        private void notifyOnRegionClicked(long id, @Nullable CharSequence displayName) {
            // cloneMessage copies the Message stored under EXTRA_ON_REGION_CLICK_LISTENER, so the
            // stored one can be reused for every click. The copy carries the region id and display
            // name in its data.
            Message message = cloneMessage(EXTRA_ON_REGION_CLICK_LISTENER);
            if (message != null) {
                Bundle data = new Bundle();
                data.putLong(EXTRA_REGION_ID, id);
                data.putCharSequence(EXTRA_REGION_NAME, displayName);
                message.setData(data);
                sendMsg(message);
            }
        }

        public void setAdsVisible(boolean visible) {
            // Only a real change triggers notifyDataSetChanged. That full refresh is needed
            // because the item count, ad positions and row mapping all depend on bannerAdsVisible.
            if (bannerAdsVisible != visible) {
                bannerAdsVisible = visible;
                notifyDataSetChanged();
            }
        }

    }//RadioRegionsAdapter

}//RadioRegionsFragment
