/*
 * Shows podcast rows from a Cursor in a RecyclerView and, while banner ads are enabled and
 * visible, puts an ad row before each group of listItemsPerBannerAd podcasts; in a single column a
 * separator row sits between neighboring items. isPositionForAdView and getCursorPosition map list
 * positions to ads, separators and cursor rows, and getItemCount, getItemViewType and getItemId
 * all rely on that same arithmetic, so it must change in step. Ad rows load either a standard
 * AdView banner or a native ad through AdLoader. Loaded views sit in an LRU cache keyed by the
 * row's item ID, with load status and native ad objects in sparse arrays under the same key.
 * Attach, detach and recycle callbacks pause, resume or destroy those ads, changeCursor swaps the
 * data and close releases the cursor.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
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
 * {@link RecyclerView.Adapter} for podcast's information.
 */
public final class PodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Closeable {

    private static final String CLASSNAME = PodcastAdapter.class.getName();

    private final Go go;
    private final Context context;
    private final int columnCount;
    private Cursor cursor;
    /**
     * Column indexes are looked up in changeCursor; getColumnIndex yields -1 for a column the
     * cursor lacks.
     */
    private int colId, colTitle, colImageUri;
    private EventListener eventListener;
    /**
     * Null when the font asset path resource is empty; podcast rows then keep the typeface from
     * their layout.
     */
    private final Typeface typefaceForTextViews;
    private final int colorControlNormal;

    /**
     * Fixed at construction: AdMob support and the resource flag must both hold. When false, the
     * cache and the three sparse arrays stay null and no position counts as an ad, so
     * onBindAdViewHolder is never reached.
     */
    private final boolean showBannerAdsInLists;
    /**
     * Runtime switch flipped by setAdsVisible; ad rows exist only while this flag and
     * showBannerAdsInLists are both true.
     */
    private boolean bannerAdsVisible;
    private final int listItemsPerBannerAd;
    private final AdViewCache adViewCache;
    /**
     * Holds true for an ad row ID once its ad has loaded; a missing entry reads as not loaded.
     * Entries are dropped when a load fails or the cached view is evicted.
     */
    private final LongSparseArray<Boolean> adViewStatuses;
    /**
     * Native ad objects by ad row ID. Each native load listener destroys and removes the other
     * kind's object for its ID, so an ID keeps at most one native ad object across these two
     * arrays.
     */
    private final LongSparseArray<NativeAppInstallAd> nativeAppInstallAds;
    private final LongSparseArray<NativeContentAd> nativeContentAds;

    public interface EventListener {

        /**
         * Called when an item on the {@link RecyclerView} is clicked.
         *
         * @param id    podcast's ID.
         * @param title podcast's title.
         */
        void onItemClick(long id, CharSequence title);
    }

    public PodcastAdapter(@NonNull Context context, int columnCount) {
        go = App.newGo("PodcastAdapter");
        this.context = context;
        this.columnCount = columnCount;
        // Stable IDs matter for ad rows: holder.getItemId() tells which ad a holder was bound to,
        // both in the load callbacks and on recycling.
        setHasStableIds(true);
        String assetFontPath = context.getResources().getString(R.string.adapter__podcasts__text_views__asset_font);
        typefaceForTextViews = TextUtils.isEmpty(assetFontPath) ? null : Assets.getTypeface(context, assetFontPath);
        // Used to tint the navigate-next arrow of each podcast row; white is the fallback passed
        // in.
        colorControlNormal = Ru.getAttrColor(context, R.attr.colorControlNormal, Color.WHITE);

        showBannerAdsInLists = AdMob.isSupported(context) && context.getResources().getBoolean(R.bool.ads__show_banners_in_lists);
        bannerAdsVisible = showBannerAdsInLists;
        listItemsPerBannerAd = context.getResources().getInteger(R.integer.ads__lists__items_per_banner);
        // Eviction only drops the load status here; the view itself is not released. A holder
        // still showing an evicted banner or native view releases its ad when recycled, because
        // the cache no longer maps its ID to that view.
        adViewCache = showBannerAdsInLists ? new AdViewCache() {
            @Override
            protected void entryRemoved(boolean evicted, Long key, View oldValue, View newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // evicted is false when a put replaces an entry or an entry is removed explicitly,
                // so a native view replaced by a newer load for the same ID keeps its loaded flag.
                if (evicted)
                    adViewStatuses.remove(key);
            }
        } : null;
        adViewStatuses = showBannerAdsInLists ? new LongSparseArray<Boolean>() : null;
        nativeAppInstallAds = showBannerAdsInLists ? new LongSparseArray<NativeAppInstallAd>() : null;
        nativeContentAds = showBannerAdsInLists ? new LongSparseArray<NativeContentAd>() : null;
    }

    @Override
    public int getItemCount() {
        // Null cursor, as after close, counts as zero rows, and then the whole list is empty even
        // with ads visible, since ceil(0) is 0.
        final int nRows = cursor == null ? 0 : cursor.getCount();
        final int nRowsForAdView = bannerAdsVisible && showBannerAdsInLists ? (int) Math.ceil(((float) nRows /
                listItemsPerBannerAd)) : 0;
        // One ad row per started group of podcasts, and in one column a separator after every item
        // but the last, giving 2 * (podcasts + ads) - 1. Example: 5 podcasts, 2 per banner gives 3
        // ads, 8 items and 7 separators, 15 positions; with several columns it is 8.
        return nRows + nRowsForAdView + (nRows == 0 || columnCount > 1 ? 0 : nRows + nRowsForAdView - 1);
    }

    /**
     * @param position position of the item on the {@link RecyclerView}.
     * @return {@code true} if the item is to show {@link AdView}, {@code false} otherwise.
     */
    private boolean isPositionForAdView(int position) {
        // Several columns: every (per + 1)th position from 0 is an ad, so with 2 per banner ads
        // sit at 0, 3 and 6. One column: the cycle doubles because of separators, so with 2 per
        // banner ads sit at 0, 6 and 12, podcasts at 2, 4, 8, 10 and 14, separators at odd
        // positions.
        if (columnCount > 1)
            return bannerAdsVisible && showBannerAdsInLists && position % (listItemsPerBannerAd + 1) == 0;
        else {
            //
            // even position == podcast or ad
            // odd position == separator
            //
            return position % 2 != 1 && bannerAdsVisible && showBannerAdsInLists &&
                    position % (listItemsPerBannerAd*2 + 2) == 0;
        }
    }

    /**
     * Gets position for {@link Cursor}'s {@link Cursor#moveToPosition(int)}.
     *
     * @param position position of the item on the {@link RecyclerView}.
     * @return position for {@link Cursor}'s {@link Cursor#moveToPosition(int)}, or -1 if it is for {@link AdView}.
     */
    private int getCursorPosition(int position) {
        if (isPositionForAdView(position)) return -1;

        // Subtracts the ad rows at or before this position. With 2 per banner: several columns,
        // position 4 gives 4 - ceil(4 / 3) = 2; one column, position 8 gives 8 / 2 - ceil(8 / 6) =
        // 2, and position 14 gives 7 - 3 = 4, the fifth podcast. Only meaningful for podcast
        // positions; separators are filtered out by callers first.
        if (columnCount > 1)
            return !bannerAdsVisible || !showBannerAdsInLists ? position : (int) (
                    position - Math.ceil(((float) position / (listItemsPerBannerAd + 1))));
        else
            return !bannerAdsVisible || !showBannerAdsInLists ? position / 2 : (int) (
                            position / 2 - Math.ceil(((float) position / (listItemsPerBannerAd*2 + 2)))
            );
    }

    @Override
    public int getItemViewType(int position) {
        // The view type doubles as the layout resource ID, which onCreateViewHolder inflates
        // directly.
        if (isPositionForAdView(position)) return AdViewHolder.VIEW_TYPE_AND_LAYOUT_ID;
        else if (columnCount <= 1 && position % 2 != 0)
            return SeparatorViewHolder.VIEW_TYPE_AND_LAYOUT_ID;
        else return PodcastViewHolder.VIEW_TYPE_AND_LAYOUT_ID;
    }

    /**
     * Ad and separator IDs are -2 * position, unique per position: separator 1 gives -2, ad 6
     * gives -12, and the ad at position 0 gets 0.
     */
    @Override
    public long getItemId(int position) {
        // Separators get negative IDs as ads do, so none repeats a podcast's ID.
        if (isPositionForAdView(position) || columnCount <= 1 && position % 2 != 0)
            return -position*2;

        int cursorPosition = getCursorPosition(position);
        if (cursorPosition < 0)
            return -position*2; // negative IDs for non-podcast items
        // Side effect: the cursor is left on this row, which onBindPodcastViewHolder depends on
        // when it reads the title and image right after calling this method.
        cursor.moveToPosition(cursorPosition);
        return cursor.getLong(colId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout ID, so it can be inflated as is; attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case AdViewHolder.VIEW_TYPE_AND_LAYOUT_ID:
                holder = new AdViewHolder(view);
                break;
            case PodcastViewHolder.VIEW_TYPE_AND_LAYOUT_ID:
                holder = new PodcastViewHolder(view);
                break;
            case SeparatorViewHolder.VIEW_TYPE_AND_LAYOUT_ID:
                holder = new SeparatorViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separator rows need no binding and fall through both checks.
        if (holder instanceof AdViewHolder)
            onBindAdViewHolder((AdViewHolder) holder, position);
        else if (holder instanceof PodcastViewHolder)
            onBindPodcastViewHolder((PodcastViewHolder) holder, position);
    }

    /** @param position position of the item on the {@link RecyclerView}. */
    private void onBindAdViewHolder(final AdViewHolder holder, int position) {
        // Built on every bind but only used for a new banner's loadAd or the native AdLoader
        // request.
        AdRequest request = AdMob.newAdRequest(context);
        // This negative row ID is the key into the cache and all three sparse arrays, so the same
        // ad row gets its view back after scrolling away and returning.
        final long adViewId = getItemId(position);
        holder.adView = adViewCache.get(adViewId);
        boolean viewCachedBefore = holder.adView != null;
        if (viewCachedBefore) {
            go.d("Getting AdView #" + adViewId + " from cache");
            // A cached view is shown at once only after its ad has loaded. A cached banner that is
            // still loading gets the listener set below, which shows it when the load ends.
            if (adViewStatuses.get(adViewId, false)) {
                if (holder.adView instanceof AdView)
                    holder.showBannerAd(true);
                else if (holder.adView instanceof NativeAppInstallAdView) {
                    NativeAppInstallAd nativeAppInstallAd = nativeAppInstallAds.get(adViewId);
                    if (nativeAppInstallAd != null) {
                        go.d("... restoring NativeAppInstallAdView");
                        // Native views are filled again from the stored ad object before showing;
                        // if that object is gone, nothing is shown for this row.
                        AdMob.populateNativeAdAdvancedAppInstallAdView(nativeAppInstallAd, (NativeAppInstallAdView) holder.adView);
                        holder.showBannerAd(true);
                    }
                }
                else if (holder.adView instanceof NativeContentAdView) {
                    NativeContentAd nativeContentAd = nativeContentAds.get(adViewId);
                    if (nativeContentAd != null) {
                        go.d("... restoring NativeContentAdView");
                        AdMob.populateNativeAdAdvancedContentAdView(nativeContentAd, (NativeContentAdView) holder.adView);
                        holder.showBannerAd(true);
                    }
                }
            }
        }
        else {
            go.d("Creating AdView #" + adViewId);
            // Clears whatever the reused container held before a fresh load starts.
            holder.adViewContainer.removeAllViews();
            if (Ads.isUsingNormalBannerInLists(context)) {
                holder.adView = new AdView(context);
                // The banner is cached right away, before it loads, so a rebind of this row reuses
                // it instead of sending a second request; its status stays unset until onAdLoaded.
                adViewCache.put(adViewId, holder.adView);
                ((AdView) holder.adView).setAdUnitId(AdMob.getBannerAdUnitId(context));
                ((AdView) holder.adView).setAdSize(AdMob.BANNER_AD_SIZE);
            }
            else if (Ads.isUsingNativeBannerInLists(context)) {
                // Native path: no view exists until an ad arrives, and then the listener matching
                // the served ad type inflates, caches and fills one.
                AdLoader.Builder builder = new AdLoader.Builder(context, AdMob.getNativeAdAdvancedAdUnitId(context));
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        nativeAppInstallAds.put(adViewId, ad);
                        // Inflated without a parent because showBannerAd adds it to a container
                        // later.
                        final View adView = LayoutInflater.from(context).inflate(
                                R.layout.google__ad_mob__native_ad_advanced__app_install__for__lists, null);
                        adViewCache.put(adViewId, adView);
                        AdMob.populateNativeAdAdvancedAppInstallAdView(ad, (NativeAppInstallAdView) adView);
                        // remove old content ad
                        NativeContentAd contentAd = nativeContentAds.get(adViewId);
                        if (contentAd != null) {
                            contentAd.destroy();
                            nativeContentAds.remove(adViewId);
                        }
                        // Shown only while the holder still shows this ad row; else it waits in the cache.
                        if (holder.getItemId() == adViewId) {
                            holder.adView = adView;
                            holder.showBannerAd(true);
                        }
                    }
                });
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        nativeContentAds.put(adViewId, ad);
                        final View adView = LayoutInflater.from(context).inflate(R.layout
                                .google__ad_mob__native_ad_advanced__content__for__lists, null);
                        adViewCache.put(adViewId, adView);
                        AdMob.populateNativeAdAdvancedContentAdView(ad, (NativeContentAdView) adView);
                        // remove old app install ad
                        NativeAppInstallAd appInstallAd = nativeAppInstallAds.get(adViewId);
                        if (appInstallAd != null) {
                            appInstallAd.destroy();
                            nativeAppInstallAds.remove(adViewId);
                        }
                        // Shown only while the holder still shows this ad row; else it waits in the cache.
                        if (holder.getItemId() == adViewId) {
                            holder.adView = adView;
                            holder.showBannerAd(true);
                        }
                    }
                });
                builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions());
                AdLoader loader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                        // A failed load clears the status, so a later bind does not show a cached
                        // view for this row.
                        adViewStatuses.remove(adViewId);
                    }

                    @Override
                    public void onAdLoaded() {
                        go.d("AdMob native ad advanced >> onAdLoaded()");
                        // Marks this row loaded so later binds show its cached native view at
                        // once.
                        adViewStatuses.put(adViewId, true);
                    }
                }).build();
                loader.loadAd(request);
            }
        }
        // Set on every bind, cached or new, so callbacks reach the holder now showing this banner
        // rather than one that held it earlier; recycling clears the listener again.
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
            // A cached banner is resumed and keeps its ad; only a newly created one sends a
            // request.
            if (viewCachedBefore)
                ((AdView) holder.adView).resume();
            else ((AdView) holder.adView).loadAd(request);
        }
    }

    /** @param position position of the item on the {@link RecyclerView}. */
    private void onBindPodcastViewHolder(PodcastViewHolder holder, int position) {
        // getItemId also moves the cursor to this row; the two reads below rely on that call
        // coming first.
        final long id = getItemId(position);
        final String title = cursor.getString(colTitle);
        final String imageUri = cursor.getString(colImageUri);

        holder.textTitle.setText(title);
        if (typefaceForTextViews != null) {
            // Keeps each view's current style, such as bold, while taking the typeface family from
            // the asset font.
            for (TextView v : new TextView[]{holder.textTitle, holder.textSubTitle}) {
                Typeface typeface = v.getTypeface();
                v.setTypeface(Typeface.create(typefaceForTextViews, typeface != null ? typeface.getStyle() : Typeface.NORMAL));
            }
        }

        // A null or empty URI falls back to the bundled podcast icon.
        if (TextUtils.isEmpty(imageUri)) holder.imageThumbnail.setImageResource(R.drawable.ic__podcast);
        else holder.imageThumbnail.setImageURI(Uri.parse(imageUri));
        holder.imageNavigateNext.setColorFilter(colorControlNormal);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; id and title are fixed at bind.
                EventListener listener = getEventListener();
                if (listener != null) listener.onItemClick(id, title);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Banners resume when their row comes on screen and pause when it leaves.
        if (holder instanceof AdViewHolder)
            onAdViewHolderAttachedToWindow((AdViewHolder) holder);
    }

    private void onAdViewHolderAttachedToWindow(AdViewHolder holder) {
        if (holder.adView instanceof AdView)
            ((AdView) holder.adView).resume();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder)
            onAdViewHolderDetachedFromWindow((AdViewHolder) holder);
    }

    private void onAdViewHolderDetachedFromWindow(AdViewHolder holder) {
        if (holder.adView instanceof AdView)
            ((AdView) holder.adView).pause();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder)
            onAdViewHolderRecycled((AdViewHolder) holder);
    }

    private void onAdViewHolderRecycled(AdViewHolder holder) {
        // Detaches the ad view so another holder's container can take it.
        holder.adViewContainer.removeAllViews();
        final View adView = holder.adView;
        if (adView != null) {
            // Dropping the listener keeps a pending banner load from showing into this recycled
            // holder.
            if (adView instanceof AdView)
                ((AdView) adView).setAdListener(null);

            // The id the holder was bound with: a removed row has no adapter position any more.
            final long adViewId = holder.getItemId();
            // If the cache still maps this ID to the same view, a banner is only paused for reuse.
            // Otherwise the view was evicted or replaced, so its ad is released: a banner is
            // destroyed, and a native view's ad object of its kind under this ID is destroyed and
            // removed, if still present.
            if (adViewCache.get(adViewId) == adView) {
                if (adView instanceof AdView) {
                    go.d("#onAdViewHolderRecycled() >> pausing #" + adViewId);
                    ((AdView) adView).pause();
                }
            }
            else {
                go.d("#onAdViewHolderRecycled() >> destroying #" + adViewId);
                if (adView instanceof AdView)
                    ((AdView) adView).destroy();
                else if (adView instanceof NativeAppInstallAdView) {
                    NativeAppInstallAd adObject = nativeAppInstallAds.get(adViewId);
                    if (adObject != null) {
                        adObject.destroy();
                        nativeAppInstallAds.remove(adViewId);
                    }
                }
                else if (adView instanceof NativeContentAdView) {
                    NativeContentAd adObject = nativeContentAds.get(adViewId);
                    if (adObject != null) {
                        adObject.destroy();
                        nativeContentAds.remove(adViewId);
                    }
                }
            }
        }
    }

    public void setAdsVisible(boolean visible) {
        // Notifies only on a real change; toggling shifts every position after the first ad, so
        // all rows must be rebound.
        if (bannerAdsVisible != visible) {
            bannerAdsVisible = visible;
            notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        // Synchronized with changeCursor. After closing, getItemCount reports 0.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * @param cursor podcast data, with columns {@code _id}, {@code title} and {@code image_uri}.
     */
    public synchronized void changeCursor(Cursor cursor) {
        // A null cursor empties the list and leaves the column indexes at their previous values.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (cursor != null) {
            colId = cursor.getColumnIndex("_id");
            colTitle = cursor.getColumnIndex("title");
            colImageUri = cursor.getColumnIndex("image_uri");
        }
        // The new cursor is installed and observers notified before the old one is closed, so the
        // adapter never holds a closed cursor.
        notifyDataSetChanged();
        if (oldCursor != null)
            oldCursor.close();
    }

    /** @return current {@link Cursor}. */
    @Nullable
    public Cursor getCursor() { return cursor; }

    public void setEventListener(@Nullable EventListener listener) { this.eventListener = listener; }

    @Nullable
    public EventListener getEventListener() { return eventListener; }

    /**
     * Looks up the row's views once per holder so binding only sets content.
     */
    protected static final class PodcastViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.adapter__podcasts__list_item__podcast;

        public final TextView textTitle;
        public final TextView textSubTitle;
        public final SimpleDraweeView imageThumbnail;
        public final ImageView imageNavigateNext;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            textTitle = (TextView) Views.findById(itemView, R.id.adapter__podcasts__list_item__podcast__text__title);
            textSubTitle = (TextView) Views.findById(itemView, R.id.adapter__podcasts__list_item__podcast__text__sub_title);
            imageThumbnail = (SimpleDraweeView) Views.findById(itemView, R.id.adapter__podcasts__list_item__podcast__image__thumbnail);
            imageNavigateNext = (ImageView) Views.findById(itemView, R.id.adapter__podcasts__list_item__podcast__image__navigate_next);
        }
    }

    /** This view holder is a separator between podcast items on the list. */
    protected static final class SeparatorViewHolder extends RecyclerView.ViewHolder {

        /**
         * Used as both view type and layout; the row shows fixed content and is never bound.
         */
        @LayoutRes
        public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.adapter__podcasts__list_item__separator;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
