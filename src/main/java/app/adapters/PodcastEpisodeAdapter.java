/*
 * Feeds a RecyclerView from a cursor of podcast episodes, mixing in ad rows and, in single-column
 * mode, separator rows between every pair of rows. Each adapter position is mapped by arithmetic
 * to a row kind and, for episodes, a cursor position, so getItemCount, isPositionForAdView,
 * getCursorPosition, getItemViewType and getItemId must all agree on that mapping. Ad views live
 * in a cache keyed by the ad row's ID, with load status and native ad objects held in parallel
 * sparse arrays. Holders resume, pause or destroy those ad views as they attach, detach and
 * recycle. changeCursor installs data and closes the previous cursor, and close releases the
 * current one.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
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
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.io.Closeable;
import java.io.IOException;

/**
 * Adapter for podcast episodes.
 */
public final class PodcastEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Closeable {

    private static final String UUID = "_b2ee671a_3df0_4039_a4a0_904cbe163808";
    private static final String CLASSNAME = PodcastEpisodeAdapter.class.getName();

    /** Column name of podcast title. */
    public static final String COLUMN_PODCAST_TITLE = UUID + "__podcast_title";

    /** Event listener. */
    public static interface EventListener {

        /**
         * Fired when an item is clicked.
         *
         * @param episodeId
         *         podcast episode ID.
         */
        void onItemClick(long episodeId);
    } /* EventListener */

    /**
     * Holds the episode row's views, looked up once per inflated layout so binding does not search
     * the view tree again.
     */
    protected static final class EpisodeViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * The view type equals the layout ID, as in getItemViewType, so onCreateViewHolder can
         * inflate the view type directly.
         */
        @LayoutRes
        public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.adapter__podcast_episode__list_item__episode;

        public final TextView textTitle, textSubTitle;
        private final ImageView imagePlayingEffect;
        public final SimpleDraweeView imageThumbnail;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            textTitle = (TextView) Views.findById(itemView, R.id.adapter__podcast_episode__list_item__episode__text__title);
            textSubTitle = (TextView) Views.findById(itemView, R.id.adapter__podcast_episode__list_item__episode__text__sub_title);
            imagePlayingEffect = (ImageView) Views.findById(itemView, R.id.adapter__podcast_episode__list_item__episode__image__playing_effect);
            imageThumbnail = (SimpleDraweeView) Views.findById(itemView, R.id.adapter__podcast_episode__list_item__episode__image__thumbnail);
        }
    } /* EpisodeViewHolder */

    /**
     * Separator rows carry no data and are never bound; only single-column layouts produce them.
     */
    protected static final class SeparatorViewHolder
            extends RecyclerView.ViewHolder {

        @LayoutRes
        public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.adapter__podcast_episode__list_item__separator;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    } /* SeparatorViewHolder */

    private final Go go = App.newGo("PodcastEpisodeAdapter");
    private final Context context;
    private Cursor cursor;
    private EventListener eventListener;
    /** Number of items per row. */
    private final int columnCount;
    /**
     * -1 means no episode is playing, because cursor IDs are expected to be positive.
     */
    private long playingEpisodeId = -1;
    /** Typeface for {@link TextView}s. */
    private final Typeface typefaceForTextViews;
    /**
     * colorAccent tints the playing indicator in onBindEpisodeViewHolder.
     */
    private final int colorAccent, colorControlNormal;

    /* Column indexes. */
    private int colId, colTitle, colPodcastTitle, colImageUri, colUri;

    /** Flag to show/hide banner ads. */
    private boolean bannerAdsVisible;
    /**
     * Fixed at construction; when false the cache and the three sparse arrays stay null, which is
     * fine only because isPositionForAdView then never reports an ad row, so no ad code touches
     * them.
     */
    private final boolean showBannerAdsInLists;
    /** How many episodes will be followed by a banner ad? Only when {@link #adViewCache} is not {@code null}. */
    private final int listItemsPerBannerAd;
    /** Setting this to {@code null} will disable showing banner ads. */
    private final AdViewCache adViewCache;
    /**
     * True once the ad for that row ID has loaded; a missing entry counts as not loaded, so a
     * cached view is not shown until its ad succeeds.
     */
    private final LongSparseArray<Boolean> adViewStatuses;
    /**
     * Loaded native ad objects are kept so a cached native view can be repopulated on rebind and
     * destroyed on recycle. Loading one format for an ID destroys and removes the other format's
     * entry, so each ID keeps at most one.
     */
    private final LongSparseArray<NativeAppInstallAd> nativeAppInstallAds;
    private final LongSparseArray<NativeContentAd> nativeContentAds;

    /**
     * Creates new instance.
     *
     * @param context
     *         a context.
     * @param columnCount
     *         number of items per row. Actually the adapter will determine the layout using this parameter.
     */
    public PodcastEpisodeAdapter(@NonNull Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        setHasStableIds(true);

        // An empty font path leaves the typeface null, and text views then keep whatever the
        // layout gives them.
        final String assetFontPath = context.getResources().getString(R.string.adapter__podcast_episode__text_views__asset_font);
        typefaceForTextViews = TextUtils.isEmpty(assetFontPath) ? null : Assets.getTypeface(context, assetFontPath);

        colorAccent = Ru.getAttrColor(context, R.attr.colorAccent, Color.WHITE);
        colorControlNormal = Ru.getAttrColor(context, R.attr.colorControlNormal, Color.WHITE);

        showBannerAdsInLists = AdMob.isSupported(context) && context.getResources().getBoolean(R.bool.ads__show_banners_in_lists);
        bannerAdsVisible = showBannerAdsInLists;
        listItemsPerBannerAd = context.getResources().getInteger(R.integer.ads__lists__items_per_banner);
        // The anonymous subclass hooks removal so status stays in step with the cache. It reads
        // adViewStatuses, which is assigned below, but entries are only removed after
        // construction, when puts happen.
        adViewCache = showBannerAdsInLists ? new AdViewCache() {

            @Override
            protected void entryRemoved(boolean evicted, Long key, View oldValue, View newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                //  An evicted ad view no longer has a loaded status.
                if (evicted) {
                    PodcastEpisodeAdapter.this.adViewStatuses.remove(key);
                }
            }
        } : null;

        adViewStatuses = showBannerAdsInLists ? new LongSparseArray<Boolean>() : null;
        nativeAppInstallAds = showBannerAdsInLists ? new LongSparseArray<NativeAppInstallAd>() : null;
        nativeContentAds = showBannerAdsInLists ? new LongSparseArray<NativeContentAd>() : null;
    }

    @Override
    public int getItemCount() {
        int episodeCount = cursor == null ? 0 : cursor.getCount();
        // With 5 episodes and 2 per ad, ceil(5 / 2.0) gives 3 ads, and each ad heads a group of up
        // to 2 episodes.
        int numberOfAdViews = (bannerAdsVisible && showBannerAdsInLists) ? (int) Math.ceil(episodeCount / (float) listItemsPerBannerAd) : 0;

        // In one column every row but the last is followed by a separator, giving 2 × rows − 1 in
        // total: 5 episodes and 3 ads give 15 positions. A grid has no separators, so the same
        // data gives 8.
        return episodeCount +
                numberOfAdViews +
                (episodeCount == 0 || columnCount > 1
                 ? 0
                 : episodeCount + numberOfAdViews - 1 /* add separators */);
    }

    /**
     * Ads open each group, so position 0 is always an ad when ads are shown. In a grid with 2
     * episodes per ad, a group spans 3 positions, so ads sit at 0, 3 and 6.
     */
    private boolean isPositionForAdView(int position) {
        if (columnCount > 1) {
            return (bannerAdsVisible && showBannerAdsInLists) && position % (listItemsPerBannerAd + 1) == 0;
        }

        //  If this is position for an episode: position = 2 * cursorPosition.
        if (position % 2 == 1 || !bannerAdsVisible || !showBannerAdsInLists) return false;

        // In one column a group of k episodes, its ad and their separators spans 2k + 2 positions:
        // with k = 2 ads sit at 0, 6 and 12, and episodes at 2, 4, 8, 10 and 14.
        return position % (listItemsPerBannerAd * 2 + 2) == 0;
    }

    /**
     * Returns -1 for ad rows; it does not screen out separators, so callers test for them before
     * calling.
     */
    private int getCursorPosition(int position) {
        if (isPositionForAdView(position)) return -1;

        if (columnCount > 1) {
            // Subtracts the ads at or before this position: grid position 7 with k = 2 gives 7 −
            // ceil(7 / 3) = 4.
            return (bannerAdsVisible && showBannerAdsInLists)
                   ? (int) (position - Math.ceil(position / (float) (listItemsPerBannerAd + 1)))
                   : position;
        }

        // Halves to drop separators, then subtracts the ads passed: position 8 with k = 2 gives 4
        // − ceil(8 / 6) = 2, the third episode.
        return (bannerAdsVisible && showBannerAdsInLists)
               ? (int) (position / 2 - Math.ceil(position / (float) (listItemsPerBannerAd * 2 + 2)))
               : position / 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionForAdView(position)) return R.layout.ad_view_container;

        // In a grid every non-ad row is an episode; in one column odd positions are separators.
        return columnCount > 1 || position % 2 == 0
               ? R.layout.adapter__podcast_episode__list_item__episode
               : R.layout.adapter__podcast_episode__list_item__separator;
    }

    @Override
    public long getItemId(int position) {
        // Ad and separator rows get non-positive, even IDs so they stay stable while stable IDs are
        // on, and ad IDs key the ad view cache. Cursor "_id" values are assumed positive so they
        // cannot collide.
        if (isPositionForAdView(position) || columnCount <= 1 && position % 2 == 1) return -position * 2;

        final int cursorPosition = getCursorPosition(position);
        if (cursorPosition < 0) return -position * 2;

        // Moving the cursor is a side effect that onBindEpisodeViewHolder relies on: it calls
        // getItemId and then reads columns from the current row.
        cursor.moveToPosition(cursorPosition);
        return cursor.getLong(colId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource ID, so it is inflated as is; an unknown type leaves
        // the holder null.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case R.layout.adapter__podcast_episode__list_item__episode:
                holder = new EpisodeViewHolder(itemView);
                break;
            case R.layout.adapter__podcast_episode__list_item__separator:
                holder = new SeparatorViewHolder(itemView);
                break;
            case R.layout.ad_view_container:
                holder = new AdViewHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            onBindAdViewHolder((AdViewHolder) holder, position);
        } else if (holder instanceof EpisodeViewHolder) {
            onBindEpisodeViewHolder((EpisodeViewHolder) holder, position);
        }
    }

    /**
     * A cache hit reuses the view and shows it only if its ad has loaded. A miss builds a new
     * banner or starts a native load, whose callbacks cache the view later. When neither banner
     * mode is on, holder.adView stays null and nothing is shown.
     */
    private void onBindAdViewHolder(final AdViewHolder holder, int position) {
        final AdRequest adRequest = AdMob.newAdRequest(context);
        final long adViewId = getItemId(position);
        holder.adView = adViewCache.get(adViewId);
        final boolean adViewWasFromCache = holder.adView != null;

        if (adViewWasFromCache) {
            go.d("Getting AdView #" + adViewId + " from cache");

            // A cached view whose ad never loaded stays hidden; its listener, set again below,
            // will show it if the load succeeds.
            if (adViewStatuses.get(adViewId, false)) {
                if (holder.adView instanceof AdView) {
                    holder.showBannerAd(true);
                } else if (holder.adView instanceof NativeAppInstallAdView) {
                    // Native views are filled again from the stored ad object; if that object was
                    // removed, the view stays hidden.
                    final NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                    if (nativeAppInstallAd != null) {
                        go.d("... restoring NativeAppInstallAdView");
                        AdMob.populateNativeAdAdvancedAppInstallAdView(nativeAppInstallAd, (NativeAppInstallAdView) holder.adView);
                        holder.showBannerAd(true);
                    }
                } else if (holder.adView instanceof NativeContentAdView) {
                    final NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                    if (nativeContentAd != null) {
                        go.d("... restoring NativeContentAdView");
                        AdMob.populateNativeAdAdvancedContentAdView(nativeContentAd, (NativeContentAdView) holder.adView);
                        holder.showBannerAd(true);
                    }
                }
            }
        } else {
            go.d("Creating AdView #" + adViewId);

            // Clears whatever an earlier bind left in the container before a new view is shown.
            holder.adViewContainer.removeAllViews();
            if (Ads.isUsingNormalBannerInLists(context)) {
                holder.adView = new AdView(context);
                // The banner is cached before it loads, so a rebind of the same row finds it and
                // resumes it instead of starting a second request.
                adViewCache.put(adViewId, holder.adView);

                ((AdView) holder.adView).setAdUnitId(AdMob.getBannerAdUnitId(context));
                ((AdView) holder.adView).setAdSize(AdMob.BANNER_AD_SIZE);
            } else if (Ads.isUsingNativeBannerInLists(context)) {
                final AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, AdMob.getNativeAdAdvancedAdUnitId(context));
                adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // Native views are built only once an ad arrives, so until then the cache
                        // holds nothing for this ID and a rebind starts another load.
                        nativeAppInstallAds.put(adViewId, nativeAppInstallAd);

                        final View adView = LayoutInflater.from(context).inflate(R.layout.google__ad_mob__native_ad_advanced__app_install__for__lists,
                                null);
                        adViewCache.put(adViewId, adView);
                        AdMob.populateNativeAdAdvancedAppInstallAdView(nativeAppInstallAd, (NativeAppInstallAdView) adView);

                        // Destroys any content ad kept for this ID so only the newest format
                        // remains.
                        final NativeContentAd contentAd = nativeContentAds.get(adViewId);
                        if (contentAd != null) {
                            contentAd.destroy();
                            nativeContentAds.remove(adViewId);
                        }

                        // Shown only while the holder still shows this ad row; else it waits in
                        // the cache.
                        if (holder.getItemId() == adViewId) {
                            holder.adView = adView;
                            holder.showBannerAd(true);
                        }
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        nativeContentAds.put(adViewId, nativeContentAd);

                        final View adView = LayoutInflater.from(context).inflate(R.layout.google__ad_mob__native_ad_advanced__content__for__lists,
                                null);
                        adViewCache.put(adViewId, adView);
                        AdMob.populateNativeAdAdvancedContentAdView(nativeContentAd, (NativeContentAdView) adView);

                        // Same rule as for app-install ads: the other format's ad for this ID is
                        // destroyed and dropped.
                        final NativeAppInstallAd appInstallAd = nativeAppInstallAds.get(adViewId);
                        if (appInstallAd != null) {
                            appInstallAd.destroy();
                            nativeAppInstallAds.remove(adViewId);
                        }

                        // Shown only while the holder still shows this ad row; else it waits in
                        // the cache.
                        if (holder.getItemId() == adViewId) {
                            holder.adView = adView;
                            holder.showBannerAd(true);
                        }
                    }
                }).withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions()).withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                        // Clearing the status keeps a cached view for this ID hidden on later
                        // binds.
                        adViewStatuses.remove(adViewId);
                    }

                    @Override
                    public void onAdLoaded() {
                        go.d("AdMob native ad advanced >> onAdLoaded()");
                        adViewStatuses.put(adViewId, true);
                    }
                }).build().loadAd(adRequest);
            }
        }

        // The listener is set on every bind because recycling clears it, and it marks status and
        // shows or hides this holder.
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

        // A cached banner has already been requested, so it is only resumed; a new one starts
        // loading here.
        if (holder.adView instanceof AdView) {
            if (adViewWasFromCache) {
                ((AdView) holder.adView).resume();
            } else {
                ((AdView) holder.adView).loadAd(adRequest);
            }
        }
    }

    private void onBindEpisodeViewHolder(EpisodeViewHolder holder, int position) {
        // Reads the ID first because getItemId also positions the cursor on this episode's row for
        // the reads below.
        final long itemId = getItemId(position);
        final String title = cursor.getString(colTitle),
                podcastTitle = colPodcastTitle >= 0 ? cursor.getString(colPodcastTitle) : null,
                imageUriText = cursor.getString(colImageUri),
                uriText = cursor.getString(colUri);

        holder.textTitle.setText(title);
        holder.textSubTitle.setText(podcastTitle);
        if (typefaceForTextViews != null) {
            // Keeps each view's current style, such as bold or italic, while swapping in the asset
            // font family.
            for (TextView v : new TextView[]{holder.textTitle, holder.textSubTitle}) {
                final Typeface t = v.getTypeface();
                v.setTypeface(Typeface.create(typefaceForTextViews, t != null ? t.getStyle() : Typeface.NORMAL));
            }
        }

        // An empty or missing URI shows the default podcast icon rather than a blank image.
        if (TextUtils.isEmpty(imageUriText))
            holder.imageThumbnail.setImageResource(R.drawable.ic__podcast);
        else holder.imageThumbnail.setImageURI(Uri.parse(imageUriText));

        // Holders are reused, so the non-playing branch must clear the animation and hide the
        // view, or a recycled row would keep the indicator.
        if (itemId == playingEpisodeId) {
            holder.imagePlayingEffect.setColorFilter(colorAccent /* Using accent color when the episode is playing! */);
            holder.imagePlayingEffect.setImageResource(R.drawable.ic__anim__music_playing__24dp);
            final AnimationDrawable animationDrawable = (AnimationDrawable) holder.imagePlayingEffect.getDrawable();
            animationDrawable.start();
            holder.imagePlayingEffect.setVisibility(View.VISIBLE);
        } else {
            holder.imagePlayingEffect.setImageBitmap(null);
            holder.imagePlayingEffect.setVisibility(View.GONE);
        }

        // Captures the ID, not the position, and fetches the listener at click time, so a later
        // setEventListener still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onItemClick(itemId);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            onAdViewHolderAttachedToWindow((AdViewHolder) holder);
        }
    }

    /**
     * Only banner AdViews are paused and resumed; native views need no calls here.
     */
    private void onAdViewHolderAttachedToWindow(AdViewHolder holder) {
        if (holder.adView instanceof AdView) {
            ((AdView) holder.adView).resume();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            onAdViewHolderDetachedFromWindow((AdViewHolder) holder);
        }
    }

    private void onAdViewHolderDetachedFromWindow(AdViewHolder holder) {
        if (holder.adView instanceof AdView) {
            ((AdView) holder.adView).pause();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            onAdViewHolderRecycled((AdViewHolder) holder);
        }
    }

    private void onAdViewHolderRecycled(AdViewHolder holder) {
        // Detaches the ad view so a later bind can place the same cached view in another holder's
        // container.
        holder.adViewContainer.removeAllViews();

        final View adView = holder.adView;
        if (adView != null) {
            // Dropping the listener stops a pending load from showing or hiding this holder after
            // it has been reused.
            if (adView instanceof AdView) {
                ((AdView) adView).setAdListener(null);
            }

            // The id the holder was bound with: a removed row has no adapter position any more.
            final long adViewId = holder.getItemId();
            // Still cached means the view may be bound again, so it is only paused; if the cache
            // has evicted or replaced it, it and its native ad object are destroyed.
            if (adViewCache.get(adViewId) == adView) {
                if (adView instanceof AdView) {
                    go.d("#onAdViewHolderRecycled() >> pausing #" + adViewId);
                    ((AdView) adView).pause();
                }
            } else {
                go.d("#onAdViewHolderRecycled() >> destroying #" + adViewId);
                if (adView instanceof AdView) {
                    ((AdView) adView).destroy();
                } else if (adView instanceof NativeAppInstallAdView) {
                    final NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                    if (nativeAppInstallAd != null) {
                        nativeAppInstallAd.destroy();
                        nativeAppInstallAds.remove(adViewId);
                    }
                } else if (adView instanceof NativeContentAdView) {
                    final NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                    if (nativeContentAd != null) {
                        nativeContentAd.destroy();
                        nativeContentAds.remove(adViewId);
                    }
                }
            }
        }
    }

    /**
     * Showing or hiding ads shifts every position, so the whole list is refreshed.
     */
    public void setAdsVisible(boolean visible) {
        if (bannerAdsVisible != visible) {
            bannerAdsVisible = visible;
            notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Swaps cursors. The old one will be closed by this method.
     *
     * @param cursor
     *         the new cursor.
     */
    public synchronized void changeCursor(Cursor cursor) {
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (this.cursor != null) {
            // Column indexes are found once per cursor so binding does not look them up by name;
            // with a null cursor they keep old values, which is harmless while the count is 0.
            colId = cursor.getColumnIndex("_id");
            colTitle = cursor.getColumnIndex("title");
            colPodcastTitle = cursor.getColumnIndex(COLUMN_PODCAST_TITLE);
            colImageUri = cursor.getColumnIndex("image_uri");
            colUri = cursor.getColumnIndex("uri");
        }

        // Notifies while the new cursor is already installed, then closes the old one, so a read
        // after the swap never hits the closed cursor.
        notifyDataSetChanged();
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /** Gets cursor. May be {@code null}. */
    @Nullable
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Sets event listener for this adapter.
     *
     * @param eventListener
     *         the listener. May be {@code null}.
     */
    public void setEventListener(@Nullable EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Gets event listener of this adapter. May be {@code null}. */
    @Nullable
    public EventListener getEventListener() {
        return eventListener;
    }

    /** Sets the podcast episode ID, which is now playing. */
    public void setPlayingEpisodeId(long playingEpisodeId) {
        // The adapter does not track which position shows an episode, so any change refreshes the
        // whole list; repeating the current ID does nothing.
        if (this.playingEpisodeId != playingEpisodeId) {
            this.playingEpisodeId = playingEpisodeId;
            notifyDataSetChanged();
        }
    }
} /* PodcastEpisodeAdapter */
