/*
 * Presents radio channels from a database cursor as a RecyclerView list, with optional ad slots
 * and, in single-column mode, separator rows placed between entries. Adapter positions are mapped
 * to cursor rows by arithmetic on the column count and on the number of channels per ad. getItemId
 * doubles as a cursor move, and binding depends on that move. Ad views and loaded native ads are
 * kept per ad item id in a cache and two sparse arrays. Those views are resumed, paused or
 * destroyed as holders attach, detach and are recycled. The adapter owns its cursor: swapping or
 * closing it closes the previous one.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
import app.providers.RadioChannelsProvider;
import app.utils.Assets;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import bratania.android.fad7.utils.Views;
import bratania.android.go.Go;
import bratania.android.res.Ru;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.services.CPOExecutor;
import bratania.android.simpleprovider.utils.CPOBuilder;
import bratania.android.simpleprovider.utils.Strings;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.MenuRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adapter for this app's layouts {@code "R.layout.adapter__radio_channels__list_item__*"}. Set cursor to
 * the adapter will <b>close</b> the old one.
 */
@SuppressWarnings("unused")
public final class RadioChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Closeable {

    private static final String UUID = "d21a5a88_bf51_4200_b91e_cf52d1b4a4e1";
    private static final String CLASSNAME = RadioChannelsAdapter.class.getName();

    /**
     * Optional cursor column read for each row's subtitle; when the cursor lacks it, the subtitle
     * is set to null.
     */
    public static final String COLUMN_REGION_DISPLAY_NAME = UUID + "_region_display_name";

    private final Go go;

    /**
     * Interface to receive events when interact with items.
     */
    public static interface EventListener {

        /**
         * Receives the value of the row's channel_id column, which is also the item's stable id,
         * not the _id row id.
         */
        void onItemClick(final long channelId);
    }//interface EventListener

    /**
     * Supplies the popup menu shown on long click and handles its choices for the row whose _id
     * was bound.
     */
    public static interface ItemLongClickMenuHandler {

        @MenuRes
        int getMenuRes();

        /**
         * rowId is the _id column of the clicked row; return true when the item was handled.
         */
        boolean onMenuItemClick(final MenuItem itemMenu, final long rowId);

    }//interface ItemLongClickMenuHandler

    /* PRIVATE FIELDS */

    private final Context context;
    /**
     * Star badge is shown only when this is set and the row's favorite column equals 1.
     */
    private final boolean showFavoriteBadge;
    /**
     * Values above 1 remove separator rows and switch the position arithmetic to a layout with no
     * separators.
     */
    private final int columnCount;
    /**
     * Tint for the playing animation; falls back to white when the theme attribute can't be
     * resolved.
     */
    private final int colorAccent;
    /**
     * Null when no asset font is configured, in which case text views keep their own typeface.
     */
    private final Typeface typefaceForTextViews;
    /**
     * Tint for the star badge, applied only when its alpha is above zero.
     */
    private final int favoriteIconFilterColor;

    /**
     * Owned by the adapter: replacing it through changeCursor or calling close closes the previous
     * one.
     */
    private Cursor cursor;
    /**
     * Indexes filled by changeCursor; a column missing from the cursor gives -1, which only the
     * region column tolerates.
     */
    private int colRowId, colChannelId, colDisplayName, colFavorite, colLogoUri, colRegionDisplayName;
    /**
     * Channel id whose row shows the playing animation; starts at -1.
     */
    private long playingChannelId;

    private EventListener eventListener;

    /**
     * Optional; when null, long clicks are not consumed.
     */
    private ItemLongClickMenuHandler itemLongClickMenuHandler;

    /* Ads */
    private final boolean showBannerAdsInLists;
    /**
     * Number of channel rows between two ad slots; the position arithmetic divides by it, so it is
     * expected to be positive.
     */
    private final int listItemsPerBannerAd;
    /**
     * Keyed by the ad slot's item id (zero or negative); null when list ads are off, and then no
     * ad slot is ever created.
     */
    private final AdViewCache adViewCache;
    /**
     * True for an ad item id whose ad finished loading; a missing key counts as not loaded.
     */
    private final LongSparseArray<Boolean> adViewStatuses;
    /**
     * Loaded app install ads per ad item id; each id holds at most one native ad of either kind,
     * because loading one kind destroys the other.
     */
    private final LongSparseArray<NativeAppInstallAd> nativeAppInstallAds;
    private final LongSparseArray<NativeContentAd> nativeContentAds;
    /**
     * Runtime switch from setAdsVisible; ads appear only while this and showBannerAdsInLists are
     * both true.
     */
    private boolean bannerAdsVisible;
    /**
     * Static, so every adapter instance shares the count that alternates native ad kinds.
     */
    private static final AtomicInteger AD_LOADER_COUNTER = new AtomicInteger();

    /**
     * @param showFavoriteBadge if {@code true}, then a small star icon will be shown if an item
     *                          is marked favorite.
     * @param columnCount       number of colum<b>n</b>s, which is used for separators:<br>
     *                          <ul>
     *                          <li>{@code 1}: show separators</li>
     *                          <li>{@code &gt;1}: don't show separators</li>
     *                          </ul>
     */
    public RadioChannelsAdapter(@NonNull final Context context, final boolean showFavoriteBadge, final int columnCount) {
        // Logger used only for the debug messages about ad loading and recycling.
        go = App.newGo("RadioChannelsAdapter");
        playingChannelId = -1;

        this.context = context;
        this.showFavoriteBadge = showFavoriteBadge;
        this.columnCount = columnCount;
        colorAccent = Ru.getAttrColor(context, R.attr.colorAccent, Color.WHITE);

        // Stable ids come from getItemId(). Channel rows use the channel_id column, and ad slots
        // and separators use -position * 2.
        setHasStableIds(true);

        // An empty resource string means no custom font.
        final String assetFontPath = context.getResources().getString(R.string.adapter__radio_channels__text_views__asset_font);
        //noinspection ConstantConditions
        typefaceForTextViews = TextUtils.isEmpty(assetFontPath)
                ? null
                : Assets.getTypeface(context, assetFontPath);

        favoriteIconFilterColor = Ru.getColor(context, R.color.adapter__radio_channels__favorite_icon__filter);

        // Fixed for the adapter's lifetime: when false, the cache and the three sparse arrays stay
        // null and ad slot positions are never produced.
        showBannerAdsInLists = AdMob.isSupported(context) && context.getResources().getBoolean(R.bool.ads__show_banners_in_lists);
        bannerAdsVisible = showBannerAdsInLists;
        listItemsPerBannerAd = context.getResources().getInteger(R.integer.ads__lists__items_per_banner);
        // When the cache evicts a view, its load status is cleared so a later bind of that slot
        // starts a fresh load, but the native ad object stays in its array. Removals that are not
        // evictions keep the status.
        adViewCache = showBannerAdsInLists ? new AdViewCache() {
            @Override
            protected void entryRemoved(boolean evicted, Long key, View oldValue, View newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                /*
                 * Only remove the ad view status here; the loaded native ad is kept.
                 */
                if (evicted) adViewStatuses.remove(key);
            }
        } : null;
        adViewStatuses = showBannerAdsInLists ? new LongSparseArray<Boolean>() : null;
        nativeAppInstallAds = showBannerAdsInLists ? new LongSparseArray<NativeAppInstallAd>() : null;
        nativeContentAds = showBannerAdsInLists ? new LongSparseArray<NativeContentAd>() : null;
    }//Constructor

    /**
     * Counts channels, one ad before each block of listItemsPerBannerAd channels, and in single
     * column a separator between every two neighbouring items. Example: 4 channels, 3 per ad, one
     * column gives 2 ads and 4+2-1=5 separators, so 11 positions. An empty or null cursor gives 0,
     * with no lone ad slot.
     */
    @Override
    public int getItemCount() {
        final int numItems = (cursor == null ? 0 : cursor.getCount());
        //Check if there is any banner ad in items
        final int numBannerAds = bannerAdsVisible && showBannerAdsInLists
                ? (int) Math.ceil((float) numItems / listItemsPerBannerAd)
                : 0;
        // No separator is added after the last item, so there is one fewer than the item count.
        final int separatorCount = numItems == 0 ? 0 :
                columnCount > 1 ? 0 :
                        numItems + numBannerAds - 1;
        // Math.ceil means a partial last block still gets its own ad in front of it.
        return numItems + numBannerAds + separatorCount;
    }//getItemCount()

    /**
     * Multi-column: an ad at every position that is a multiple of k+1, where k is
     * listItemsPerBannerAd. Single column: only even positions hold content, so ads sit at
     * multiples of 2k+2. With k=3 in one column, positions 0 and 8 are ads, the odd positions are
     * separators, and 2, 4 and 6 are channels.
     */
    @SuppressWarnings("all")
    private boolean isPositionForAdView(final int position) {
        return columnCount > 1
                ? (bannerAdsVisible && showBannerAdsInLists)
                && position % (listItemsPerBannerAd + 1) == 0
                : position % 2 != 1
                && (bannerAdsVisible && showBannerAdsInLists)
                && position % (listItemsPerBannerAd * 2 + 2) == 0;
    }//isPositionForAdView()

    /**
     * Returns -1 for ad slots. Otherwise it removes the ads seen so far, and in one column it also
     * halves the position to skip separators. Example with k=3 in one column: position 10 gives
     * 10/2 - ceil(10/8) = 5 - 2 = 3. Multi-column with k=3: position 5 gives 5 - ceil(5/4) = 3.
     * The result is not meaningful for separator positions.
     */
    @SuppressWarnings("all")
    private int getCursorPosition(final int position) {
        return isPositionForAdView(position) ? -1
                : columnCount > 1 ? (bannerAdsVisible && showBannerAdsInLists
                ? position - (int) Math.ceil((float) position / (listItemsPerBannerAd + 1))
                : position)
                : (bannerAdsVisible && showBannerAdsInLists
                ? position / 2 - (int) Math.ceil((float) position / (listItemsPerBannerAd * 2 + 2))
                : position / 2);
    }//getCursorPosition()

    /**
     * Get view type by layout resource, for layout or special items if needed.
     *
     * @param position see {@link RecyclerView.Adapter#getItemViewType(int)}.
     * @return a non-negative number.
     */
    @Override
    public int getItemViewType(final int position) {
        // Layout ids serve as view types, so onCreateViewHolder can inflate the type directly and
        // match it against the holders' VIEW_TYPE_AND_LAYOUT_ID constants.
        return isPositionForAdView(position) ? R.layout.ad_view_container // native ad view
                : columnCount > 1 ? R.layout.adapter__radio_channels__list_item__radio_channel // radio channel
                : position % 2 == 0 ? R.layout.adapter__radio_channels__list_item__radio_channel // radio channel
                : R.layout.adapter__radio_channels__list_item__separator;//separator
    }//getItemViewType()

    /**
     * Move cursor to the position, then return the ID in column {@code "channel_id"}.
     *
     * @param position see {@link RecyclerView.Adapter#getItemId(int)}.
     */
    @Override
    public long getItemId(final int position) {
        // Ad and separator ids are -position * 2, so they are zero or negative and even.
        if (isPositionForAdView(position) || columnCount <= 1 && position % 2 == 1) return -position * 2;
        // This call moves the cursor as a side effect, and onBindRadioChannelViewHolder relies on
        // that to read the row's other columns.
        final int cursorPosition = getCursorPosition(position);
        // Ad slots already returned above, so a negative cursor position is not expected here.
        if (cursorPosition < 0) return -position * 2;//another check
        // The target row is assumed to exist; the cursor must hold at least getItemCount's channel
        // rows.
        cursor.moveToPosition(cursorPosition);
        return cursor.getLong(colChannelId);
    }//getItemId()

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is a layout id, so it is inflated as is; attaching to the parent is left to
        // RecyclerView.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case RadioChannelViewHolder.VIEW_TYPE_AND_LAYOUT_ID:
                return new RadioChannelViewHolder(itemView);

            case SeparatorViewHolder.VIEW_TYPE_AND_LAYOUT_ID:
                return new SeparatorViewHolder(itemView);

            case R.layout.ad_view_container:
                return new AdViewHolder(itemView);

            // Only the three layout ids returned by getItemViewType reach this switch.
            default:
                return null;
        }//switch
    }//onCreateViewHolder()

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderView, final int position) {
        // Separator holders need no binding; their layout is static.
        if (holderView instanceof AdViewHolder) onBindAdViewHolder((AdViewHolder) holderView, position);
        else if (holderView instanceof RadioChannelViewHolder)
            onBindRadioChannelViewHolder((RadioChannelViewHolder) holderView, position);

        /* Do nothing for others. */
    }//onBindViewHolder()

    /**
     * Reuses a cached ad view for this slot id when one exists; otherwise it creates and starts
     * loading one. A normal banner is created and cached at once. A native ad is cached only once
     * it has loaded, so until then the holder has no ad view.
     */
    private void onBindAdViewHolder(final AdViewHolder holderView, final int position) {
        // One request is built per bind, though only a new banner or a native load actually uses
        // it.
        final AdRequest adMobAdRequest = AdMob.newAdRequest(context);
        // The slot's stable id (zero or negative) keys the cache, the status array and both native
        // ad arrays.
        final long adViewId = getItemId(position);
        holderView.adView = adViewCache.get(adViewId);
        final boolean adViewWasFromCache = holderView.adView != null;
        if (adViewWasFromCache) {
            go.d("Getting AdView #" + adViewId + " from cache");
            // A cached view is shown right away only when a load was recorded as successful;
            // otherwise the holder stays as it is until a listener reports the load.
            if (adViewStatuses.get(adViewId, false)) {
                if (holderView.adView instanceof AdView)
                    holderView.showBannerAd(true);
                else if (holderView.adView instanceof NativeAppInstallAdView) {
                    // Native views are repopulated from the stored ad, and they are shown only if
                    // that ad is still held.
                    final NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                    if (nativeAppInstallAd != null) {
                        go.d("... restoring NativeAppInstallAdView");
                        AdMob.populateNativeAdAdvancedAppInstallAdView(
                                nativeAppInstallAd,
                                (NativeAppInstallAdView) holderView.adView);

                        holderView.showBannerAd(true);
                    }
                } else if (holderView.adView instanceof NativeContentAdView) {
                    final NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                    if (nativeContentAd != null) {
                        go.d("... restoring NativeContentAdView");
                        AdMob.populateNativeAdAdvancedContentAdView(
                                nativeContentAd,
                                (NativeContentAdView) holderView.adView);

                        holderView.showBannerAd(true);
                    }
                }
            }
        } else {
            go.d("Creating AdView #" + adViewId);
            // Clears whatever a previous ad view left in this recycled container before a new one
            // is made.
            holderView.adViewContainer.removeAllViews();
            // The banner is put into the cache before loading, so a recycle during the load pauses
            // it instead of destroying it.
            if (Ads.isUsingNormalBannerInLists(context)) {
                holderView.adView = new AdView(context);
                adViewCache.put(adViewId, holderView.adView);
                ((AdView) holderView.adView).setAdUnitId(AdMob.getBannerAdUnitId(context));
                ((AdView) holderView.adView).setAdSize(AdMob.BANNER_AD_SIZE);
            }//using normal banner
            else if (Ads.isUsingNativeBannerInLists(context)) {
                // The counter decides the native ad kind: the first load asks for a content ad,
                // the next for an app install ad, and so on.
                final AdLoader.Builder builder = new AdLoader.Builder(context, AdMob.getNativeAdAdvancedAdUnitId(context));
                /*
                 * Alternate between app install ads and content ads.
                 */
                if (AD_LOADER_COUNTER.incrementAndGet() % 2 == 0)
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd loadedAppInstallAd) {
                            // Each load callback stores its ad and the inflated view under the id
                            // captured at bind time, even if the holder has since moved.
                            nativeAppInstallAds.put(adViewId, loadedAppInstallAd);
                            final View adView = LayoutInflater.from(context)
                                    .inflate(R.layout.google__ad_mob__native_ad_advanced__app_install__for__lists, null);
                            // Inflated without a parent; adding it to the container is left to the
                            // holder's showBannerAd.
                            adViewCache.put(adViewId, adView);
                            AdMob.populateNativeAdAdvancedAppInstallAdView(
                                    loadedAppInstallAd,
                                    (NativeAppInstallAdView) adView);
                            /* Remove the ad on the other side. */
                            final NativeContentAd otherContentAd = nativeContentAds.get(adViewId);
                            // Destroys any earlier ad of the other kind for the same slot, so at
                            // most one native ad per id stays alive.
                            if (otherContentAd != null) {
                                otherContentAd.destroy();
                                nativeContentAds.remove(adViewId);
                            }
                            // Shown only while the holder still shows this ad slot; else it waits
                            // in the cache.
                            if (holderView.getItemId() == adViewId) {
                                holderView.adView = adView;
                                holderView.showBannerAd(true);
                            }
                        }
                    });
                else
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd loadedContentAd) {
                            // Mirrors the app install branch for content ads.
                            nativeContentAds.put(adViewId, loadedContentAd);
                            final View adView = LayoutInflater.from(context)
                                    .inflate(R.layout.google__ad_mob__native_ad_advanced__content__for__lists, null);
                            adViewCache.put(adViewId, adView);
                            AdMob.populateNativeAdAdvancedContentAdView(
                                    loadedContentAd,
                                    (NativeContentAdView) adView);
                            /* Remove the ad on the other side. */
                            final NativeAppInstallAd otherAppInstallAd = nativeAppInstallAds.get(adViewId);
                            // Same single-ad-per-slot rule as above, in the other direction.
                            if (otherAppInstallAd != null) {
                                otherAppInstallAd.destroy();
                                nativeAppInstallAds.remove(adViewId);
                            }
                            // Shown only while the holder still shows this ad slot; else it waits
                            // in the cache.
                            if (holderView.getItemId() == adViewId) {
                                holderView.adView = adView;
                                holderView.showBannerAd(true);
                            }
                        }
                    });
                // Native ad options come from the shared AdMob helper, as do the ad unit id and
                // request.
                builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions());
                // This listener only records status; showing the view is done in the kind-specific
                // callbacks above.
                final AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                        // A failed load clears the status, so a later cache hit does not show the
                        // slot.
                        adViewStatuses.remove(adViewId);
                    }//onAdFailedToLoad()

                    @Override
                    public void onAdLoaded() {
                        go.d("AdMob native ad advanced >> onAdLoaded()");
                        // Marks the slot as loaded, so later binds from cache show it at once.
                        adViewStatuses.put(adViewId, true);
                    }//onAdLoaded()
                }).build();

                // Loading is asynchronous; callbacks run later with the ids and holder captured
                // here.
                adLoader.loadAd(adMobAdRequest);
            }//using native banner
        }
        // The listener is set again on each bind because recycling clears it; it reports to this
        // holder and updates the slot's status.
        if (holderView.adView instanceof AdView)
            ((AdView) holderView.adView).setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    go.d("AdMob banner ad >> onAdFailedToLoad() >> " + errorCode);
                    adViewStatuses.remove(adViewId);
                    holderView.showBannerAd(false);
                }//onAdFailedToLoad()

                @Override
                public void onAdLoaded() {
                    go.d("AdMob banner ad >> onAdLoaded()");
                    adViewStatuses.put(adViewId, true);
                    holderView.showBannerAd(true);
                }//onAdLoaded()
            });
        // A cached banner is only resumed, not reloaded, so it keeps its earlier ad; only a new
        // banner requests one.
        if (holderView.adView instanceof AdView)
            if (adViewWasFromCache) ((AdView) holderView.adView).resume();
            else ((AdView) holderView.adView).loadAd(adMobAdRequest);

    }//onBindAdViewHolder()

    /**
     * Reads every column after getItemId has moved the cursor to this row, so the first statement
     * must stay first.
     */
    private void onBindRadioChannelViewHolder(final RadioChannelViewHolder holderView, final int position) {
        // Captured by the click listener, so clicks report the id bound here even after later data
        // changes.
        final long channelId = getItemId(position);//for click event
        // The _id row id, passed to the long-click menu handler, which targets provider rows by
        // this id.
        final long rowId = cursor.getLong(colRowId);
        final String displayName = cursor.getString(colDisplayName);
        final int favorite = cursor.getInt(colFavorite);
        final String logoUriString = cursor.getString(colLogoUri);
        // -1 means the cursor has no region column, so the subtitle is cleared.
        final String regionDisplayName = colRegionDisplayName < 0
                ? null
                : cursor.getString(colRegionDisplayName);

        /* SET THE ITEMS */

        //set texts and their typeface if specified
        holderView.textTitle.setText(displayName);
        holderView.textSubTitle.setText(regionDisplayName);
        // Applies the asset font to the title and subtitle only when one was loaded.
        if (typefaceForTextViews != null)
            for (TextView v : new TextView[]{holderView.textTitle, holderView.textSubTitle}) {
                final Typeface t = v.getTypeface();
                // Keeps each view's current bold or italic style while swapping in the asset font.
                // No typeface counts as Typeface.NORMAL.
                v.setTypeface(Typeface.create(typefaceForTextViews, t == null ? Typeface.NORMAL : t.getStyle()));
            }//TextView

        //set the favorite icon and its color filter if specified
        if (showFavoriteBadge && favorite == 1) {
            // The tint is set only for a visible alpha; a color with zero alpha leaves the icon
            // untinted.
            holderView.imageFavorite.setVisibility(View.VISIBLE);
            // With a zero-alpha color, a filter set on an earlier bind of this recycled view stays
            // in place.
            if (Color.alpha(favoriteIconFilterColor) > 0)
                holderView.imageFavorite.setColorFilter(favoriteIconFilterColor);
            holderView.imageFavorite.setImageResource(R.drawable.adapter__radio_channels__favorite_icon);
        } else {
            holderView.imageFavorite.setVisibility(View.GONE);
            holderView.imageFavorite.setImageBitmap(null);//for clearer image view
        }

        // Null or empty logo URIs fall back to the bundled drawable; anything else is parsed and
        // loaded by the drawee view.
        if (TextUtils.isEmpty(logoUriString))
            holderView.imageThumbnail.setImageResource(R.drawable.ic_tabletop_radio);
        else holderView.imageThumbnail.setImageURI(Uri.parse(logoUriString));

        //show playing effect if this is played channel
        if (channelId == playingChannelId) {
            // Tinted with the theme accent before the animation drawable is set and started.
            holderView.imagePlayingEffect.setColorFilter(colorAccent);
            holderView.imagePlayingEffect.setImageResource(R.drawable.ic__anim__music_playing__24dp);
            // The cast holds only while that drawable resource is an animation list.
            AnimationDrawable animationDrawable = (AnimationDrawable) holderView.imagePlayingEffect.getDrawable();
            animationDrawable.start();
            holderView.imagePlayingEffect.setVisibility(View.VISIBLE);
        } else {
            holderView.imagePlayingEffect.setImageBitmap(null);//for clearer image view
            holderView.imagePlayingEffect.setVisibility(View.GONE);
        }

        // The listener is fetched at click time, so a listener set after binding still receives
        // clicks.
        holderView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EventListener eventListener = getEventListener();
                if (eventListener != null) eventListener.onItemClick(channelId);
            }//onClick()
        });

        // Returns false when no handler is set, so the long click isn't consumed.
        holderView.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the field at click time, so a handler set or cleared after binding takes
                // effect.
                if (itemLongClickMenuHandler == null) return false;
                final PopupMenu menu = new PopupMenu(context, v);
                menu.inflate(itemLongClickMenuHandler.getMenuRes());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The handler gets the row id captured at bind time together with the
                        // chosen menu item.
                        return itemLongClickMenuHandler.onMenuItemClick(item, rowId);
                    }
                });
                menu.show();
                // Consumes the long click once the menu is shown.
                return true;
            }
        });
    }//onBindRadioChannelViewHolder()

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) onAdViewHolderAttachedToWindow((AdViewHolder) holder);
    }//onViewAttachedToWindow()

    /**
     * Only normal banners have a resume call; native ad views need none.
     */
    private void onAdViewHolderAttachedToWindow(final AdViewHolder holder) {
        if (holder.adView instanceof AdView)
            // Resume normal ad view here
            ((AdView) holder.adView).resume();
    }//onAdViewHolderAttachedToWindow()

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) onAdViewHolderDetachedFromWindow((AdViewHolder) holder);
    }//onViewDetachedFromWindow()

    /**
     * Banners pause while off screen and resume in onAdViewHolderAttachedToWindow.
     */
    private void onAdViewHolderDetachedFromWindow(final AdViewHolder holder) {
        if (holder.adView instanceof AdView)
            // Pause normal ad view here
            ((AdView) holder.adView).pause();
    }//onAdViewHolderDetachedFromWindow()

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) onAdViewHolderRecycled((AdViewHolder) holder);
    }//onViewRecycled()

    private void onAdViewHolderRecycled(final AdViewHolder holder) {
        // Detaches the ad view so it can be added to another holder's container later.
        holder.adViewContainer.removeAllViews();
        // The view bound last, which may be a native view set later by a load callback.
        final View adView = holder.adView;
        // A null view means a native load never finished for this holder, so there is nothing to
        // release.
        if (adView != null) {
            if (adView instanceof AdView)
                ((AdView) adView).setAdListener(null);
            /*
             * Destroy the ad view if it is not in the cache.
             * If it is in the cache, pause it.
             */
            // The id the holder was bound with: a removed row has no adapter position any more.
            final long adViewId = holder.getItemId();
            // Compares references: a view still cached under this id is kept, paused and reused. A
            // view the cache has dropped or replaced is destroyed together with its native ad.
            if (adViewCache.get(adViewId) == adView) {
                if (adView instanceof AdView) {
                    go.d("#onAdViewHolderRecycled() >> pausing #" + adViewId);
                    ((AdView) adView).pause();//pause the ad
                }
            } else {
                // For native views, the native ad stored under the id is destroyed and removed
                // from its array.
                go.d("#onAdViewHolderRecycled() >> destroying #" + adViewId);
                if (adView instanceof AdView) ((AdView) adView).destroy();
                else if (adView instanceof NativeAppInstallAdView) {
                    NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                    if (nativeAppInstallAd != null) {
                        nativeAppInstallAd.destroy();
                        nativeAppInstallAds.remove(adViewId);
                    }
                } else if (adView instanceof NativeContentAdView) {
                    NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                    if (nativeContentAd != null) {
                        nativeContentAd.destroy();
                        nativeContentAds.remove(adViewId);
                    }
                }
            }
        }
    }//onAdViewHolderRecycled()

    /**
     * Ad visibility changes the item count and every position mapping, so the whole list is
     * rebound, and only when the value actually changes.
     */
    public void setAdsVisible(final boolean visible) {
        if (bannerAdsVisible != visible) {
            bannerAdsVisible = visible;
            notifyDataSetChanged();
        }
    }//setAdsVisible()

    /**
     * Close the current cursor if opening.
     */
    @Override
    public synchronized void close() throws IOException {
        // Leaves the field null, so getItemCount returns 0 afterwards.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }//close()

    /**
     * If new cursor is ok, set its columns' indices then {@link #notifyDataSetChanged()}. Old
     * cursor will be closed when all operations done (if not {@code null}).
     *
     * @param newCursor either {@code null} or a valid {@code Cursor} object.
     * @see Cursor#close()
     */
    public synchronized void changeCursor(Cursor newCursor) {
        // The old cursor is kept until the new one is in place and the list is notified, so the
        // adapter never refers to a closed cursor.
        final Cursor oldCursor = cursor;
        this.cursor = newCursor;
        // For a null cursor the old indexes remain, but getItemCount is then 0, so they are not
        // read.
        if (this.cursor != null) {
            colRowId = this.cursor.getColumnIndex("_id");
            colChannelId = this.cursor.getColumnIndex("channel_id");
            colDisplayName = this.cursor.getColumnIndex("display_name");
            colFavorite = this.cursor.getColumnIndex("favorite");
            colLogoUri = this.cursor.getColumnIndex("logo_uri");
            colRegionDisplayName = this.cursor.getColumnIndex(COLUMN_REGION_DISPLAY_NAME);
        }
        // A full refresh, since the row count and every position can change.
        notifyDataSetChanged();
        // Passing the same cursor again would close the cursor that is now current, so callers
        // pass a different cursor or null.
        if (oldCursor != null) oldCursor.close();
    }//changeCursor()

    /**
     * Gets the current cursor.
     *
     * @return the current cursor.
     * @see #changeCursor(Cursor)
     */
    public Cursor getCursor() {
        return cursor;
    }//getCursor()

    /**
     * Set event listener.
     *
     * @param listener listener to handle events.
     * @see #getEventListener()
     * @see #setItemLongClickMenuHandler(ItemLongClickMenuHandler)
     */
    public void setEventListener(final EventListener listener) {
        this.eventListener = listener;
    }//setEventListener()

    /**
     * Get event listener.
     *
     * @return event listener if set, {@code null} otherwise.
     * @see #setEventListener(EventListener)
     */
    public EventListener getEventListener() {
        return eventListener;
    }//getEventListener()

    /**
     * The playing marker is drawn at bind time, so a change rebinds every row; setting the same id
     * does nothing.
     */
    public void setPlayingChannelId(final long channelId) {
        if (playingChannelId != channelId) {
            playingChannelId = channelId;
            notifyDataSetChanged();
        }
    }//setPlayingChannelId()

    /**
     * Pass null to turn off long-click menus for rows bound after this call.
     */
    public void setItemLongClickMenuHandler(@Nullable ItemLongClickMenuHandler itemLongClickMenuHandler) {
        this.itemLongClickMenuHandler = itemLongClickMenuHandler;
    }//setItemLongClickMenuHandler()

    /**
     * The view holder for the layout
     * {@code R.layout.adapter__radio_channels__list_item__radio_channel}.
     */
    protected static final class RadioChannelViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.adapter__radio_channels__list_item__radio_channel;

        /**
         * View lookups are done once per holder here rather than on every bind.
         */
        private final TextView textTitle;
        private final TextView textSubTitle;
        private final ImageView imageFavorite;
        private final ImageView imagePlayingEffect;
        private final SimpleDraweeView imageThumbnail;

        /**
         * Each id is expected in the channel row layout; binding uses all five views.
         */
        public RadioChannelViewHolder(View itemView) {
            super(itemView);
            textTitle = Views.findById(itemView, R.id.adapter__radio_channels__list_item__radio_channel__text__title);
            textSubTitle = Views.findById(itemView, R.id.adapter__radio_channels__list_item__radio_channel__text__sub_title);
            imageFavorite = Views.findById(itemView, R.id.adapter__radio_channels__list_item__radio_channel__image__favorite);
            imagePlayingEffect = Views.findById(itemView, R.id.adapter__radio_channels__list_item__radio_channel__image__playing_effect);
            imageThumbnail = Views.findById(itemView, R.id.adapter__radio_channels__list_item__radio_channel__image__thumbnail);
        }//Constructor

    }//class RadioChannelViewHolder

    /**
     * The view holder for the layout
     * {@code R.layout.adapter__radio_channels__list_item__separator}.
     */
    protected static final class SeparatorViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.adapter__radio_channels__list_item__separator;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }//Constructor

    }//class SeparatorViewHolder

    /**
     * Long-click menu for the recently played list: one action clears a single row's last_played,
     * another clears it for every row.
     */
    public static final class RecentPlaylistItemLongClickMenuHandler implements ItemLongClickMenuHandler {

        private final Context context;

        public RecentPlaylistItemLongClickMenuHandler(@NonNull Context context) {
            this.context = context;
        }//Constructor

        @Override
        public int getMenuRes() {
            return R.menu.fragment__recent_played_channels__list_item__radio_channel;
        }//getMenuRes()

        @Override
        public boolean onMenuItemClick(MenuItem itemMenu, long itemRowId) {
            // Returns true for the two known actions and false for any other item.
            switch (itemMenu.getItemId()) {
                case R.id.fragment__recent_played_channels__list_item__radio_channel__action__delete:
                    // Builds the provider item URI for the given _id row, within the
                    // RadioChannelsProvider radio channels table.
                    final Uri uri = SimpleContract.getContentItemUri(context, RadioChannelsProvider.class, RadioChannelsProvider.RadioChannels.class, itemRowId);
                    // Setting last_played to 0 for this row is sent as a batch update through
                    // CPOExecutor, under the URI's authority; the call returns before the update
                    // runs.
                    CPOExecutor.IntentBuilder.newBatchOperations(context, null, uri.getAuthority())
                            .addOperations(
                                    CPOBuilder.newUpdate(uri)
                                            .withValue("last_played", 0L)
                                            .build())
                            .start();
                    return true;

                case R.id.fragment__recent_played_channels__list_item__radio_channel__action__clear_list:
                    // Table URI without an id; the selection below limits the update.
                    final Uri allUri = SimpleContract.getContentUri(context, RadioChannelsProvider.class, RadioChannelsProvider.RadioChannels.class);
                    // Updates rows that match a selection built from last_played, '>' and 0,
                    // setting last_played to 0 in one batch.
                    CPOExecutor.IntentBuilder.newBatchOperations(context, null, allUri.getAuthority())
                            .addOperations(
                                    CPOBuilder.newUpdate(allUri,
                                            Strings.join("last_played",
                                                    '>',
                                                    0L))
                                            .withValue("last_played", 0L)
                                            .build())
                            .start();
                    return true;

                default:
                    return false;
            }//switch
        }//onMenuItemClick()

    }//class RecentPlaylistItemLongClickMenuHandler

}//class RadioChannelsAdapter
