/*
 * The launcher. Its tabs hold the regions (0), the podcasts (1) and the recently played channels
 * (2); the selected tab's index is kept in its own intent, where RadioRegionsFragment reads it. A
 * region click, reported by RadioRegionsFragment through a Message, shows that region's channels
 * over the tabs, with an interstitial ad; Back closes them first. While its soft keyboard is up,
 * also reported through a Message, the ads fragment's container is hidden. Opened on tab 2, as after a
 * channel was picked from the search, it shows the player-screen interstitial when that is enabled.
 * Its options menu holds the common items and the country selector.
 */
package app.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.R;
import app.fragments.BaseFragment;
import app.fragments.CountrySelectorFragment;
import app.fragments.PodcastsFragment;
import app.fragments.RadioChannelsFragment;
import app.fragments.RadioRegionsFragment;
import app.utils.AppSettings;

import bratania.android.fad7.ActivityWithFragments;
import bratania.android.fad7.utils.Views;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Param;

public final class MainActivity extends BaseAdsActivity {

    /**
     * IN/OUT: {@code int}. The selected tab's index.
     */
    @NonNull
    @Param(dataTypes = int.class, type = Param.Type.IN_OUT)
    public static final String EXTRA_CURRENT_TAB_INDEX
            = "a9c2069d-fb12-404c-881f-0242d8f5f4df.PARENT_ACTIVITY.CURRENT_TAB_INDEX";

    private static final int TAB_REGIONS = 0;
    public static final int TAB_RECENTLY_PLAYED = 2;

    private static final int MSG_REGION_CLICKED = 0;
    private static final int MSG_SOFT_INPUT_VISIBILITY_CHANGED = 1;

    private static final int[] TAB_TITLES = {
            R.string.activity__main__tab__regions,
            R.string.activity__main__tab__podcasts,
            R.string.activity__main__tab__recently_played,
    };

    /**
     * Receives the region clicks and soft-input changes of RadioRegionsFragment.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_SOFT_INPUT_VISIBILITY_CHANGED)
            findViewById(R.id.fragment__ads__container).setVisibility(msg.arg1 == 1 ? View.GONE : View.VISIBLE);
        else showRegionChannels(msg.getData().getLong(RadioRegionsFragment.EXTRA_REGION_ID));
        return true;
    });

    private ViewPager viewPager;

    private boolean shouldShowPlayerScreenAd;

    public static class IntentBuilder extends ActivityWithFragments.IntentBuilder {

        public IntentBuilder(@NonNull Context context) {
            super(context, MainActivity.class);
        }

        /**
         * Sets the tab to show when the activity opens.
         */
        @NonNull
        public IntentBuilder setShowTab(int index) {
            getIntent().putExtra(EXTRA_CURRENT_TAB_INDEX, index);
            return this;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity__main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int tabIndex = getIntent().getIntExtra(EXTRA_CURRENT_TAB_INDEX, TAB_REGIONS);
        // The recently played tab opens first only after a channel was picked.
        shouldShowPlayerScreenAd = savedInstanceState == null && tabIndex == TAB_RECENTLY_PLAYED
                && AppSettings.Ads.isSecondInterstitialAdEnabledOnPlayerScreen(this);

        viewPager = Views.findById(this, R.id.activity__main__pager);
        // All tabs are kept, so the regions tab is not rebuilt (and does not report its region
        // again) when the user moves between the others.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewPager.setAdapter(new TabsAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                getIntent().putExtra(EXTRA_CURRENT_TAB_INDEX, position);
                supportInvalidateOptionsMenu();
            }
        });
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldShowPlayerScreenAd) {
            shouldShowPlayerScreenAd = false;
            // Posted, so the ad that onCreate started loading can answer first.
            handler.post(() -> showSecondInterstitialAdsOnPlayerScreen(null));
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Also for a regions fragment restored by the fragment manager, whose Message has lost its
        // target.
        if (fragment instanceof RadioRegionsFragment) {
            ((RadioRegionsFragment) fragment).setOnRegionClickedListener(Message.obtain(handler, MSG_REGION_CLICKED));
            fragment.getArguments().putParcelable(RadioRegionsFragment.EXTRA_ON_SOFT_INPUT_VISIBILITY_CHANGE_LISTENER,
                    Message.obtain(handler, MSG_SOFT_INPUT_VISIBILITY_CHANGED));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity__main, menu);
        setupCommonOptionMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (handleCommonMenuItemClicks(item.getItemId())) return true;

        switch (item.getItemId()) {
            case R.id.activity__main__action__country:
                new ActivityWithFragments.IntentBuilder(this, ActivityWithFragments.class)
                        .setFragment(CountrySelectorFragment.class, null)
                        .start();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showRegionChannels(long regionId) {
        // Regions are clicked on their own tab only; RadioRegionsFragment also reports the last
        // working region again with each new cursor, which must not stack the same region twice.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.activity__main__region_channels);
        if (viewPager.getCurrentItem() != TAB_REGIONS
                || (shown instanceof RadioChannelsFragment
                && ((RadioChannelsFragment) shown).getRegionId() == regionId)) return;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity__main__region_channels, RadioChannelsFragment.newRegionChannels(regionId))
                .commitAllowingStateLoss();
        showInterstitialAd();
    }

    private final class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = position == TAB_REGIONS ? new RadioRegionsFragment()
                    : position == TAB_RECENTLY_PLAYED ? RadioChannelsFragment.newRecentlyPlayedChannels()
                    : new PodcastsFragment();
            result.getArguments().putInt(BaseFragment.EXTRA_INDEX, position);
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }
    }

}
