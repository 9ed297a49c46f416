/*
 * Lets the user pick the web service country from a list of all RadioWebService.COUNTRIES, sorted
 * by localized name, with a radio button marking the single selection. CountryAdapter holds the
 * selection. Tapping a row updates it, redraws the list and rebuilds the options menu, whose done
 * action is enabled only when a country is selected. Choosing done with a different country pauses
 * playback and saves the new code. It then deletes the stored channels, channel URLs and regions
 * in one batch and queues the region and podcast updaters. Done always ends by finishing the
 * activity with RESULT_OK.
 */
package app.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;
import app.providers.RadioChannelsProvider;
import app.services.PodcastUpdaterService;
import app.services.RadioChannelPlayerService;
import app.services.RadioChannelsUpdaterService;
import app.services.RadioWebService;
import app.utils.AppSettings;

import bratania.android.fad7.fragments.WideRecyclerViewFragment;
import bratania.android.fad7.utils.Views;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.services.CPOExecutor;
import bratania.android.simpleprovider.utils.CPOBuilder;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CountrySelectorFragment extends WideRecyclerViewFragment {

    private static final String CLASSNAME = CountrySelectorFragment.class.getName();

    private CountryAdapter countryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the options menu, which supplies the done action handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is added only while the fragment is marked visible to the user. Done stays
        // disabled until the adapter exists and holds a selection.
        if (getUserVisibleHint()) {
            inflater.inflate(R.menu.fragment__country_selector, menu);
            menu.findItem(R.id.action__done).setEnabled(countryAdapter != null && countryAdapter.getSelectedCountry() != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled; the default branch resets it so unknown items are passed on.
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.action__done:
                // The finally block finishes the activity with RESULT_OK even when the country is
                // unchanged, nothing is selected, or a step below throws.
                try {
                    String currentCountryCode = AppSettings.getWebServiceCountryCode(getContext());
                    RadioWebService.Country newCountry = countryAdapter.getSelectedCountry();

                    // The codes are compared ignoring case, so "us" against "US" counts as no
                    // change, and nothing is paused or deleted.
                    if (newCountry != null && !newCountry.code.equalsIgnoreCase(currentCountryCode)) {
                        // Playback is paused before the channel data it may be using is deleted.
                        RadioChannelPlayerService.IntentBuilder.newPauser(getContext())
                                .start();

                        // The new code is stored before the batch is queued, so it is already in
                        // place when the post intents run.
                        AppSettings.setWebServiceCountryCode(getContext(), newCountry.code);

                        Uri contentUri = SimpleContract.getContentUri(getContext(), RadioChannelsProvider.class,
                                RadioChannelsProvider.RadioChannels.class);
                        // All three deletes go to the authority of the channels URI as one batch.
                        // The two pending intents are attached to run after the operations and
                        // refill regions and podcasts.
                        CPOExecutor.IntentBuilder.newBatchOperations(getContext(), null, contentUri.getAuthority())
                                .addOperations(
                                        CPOBuilder.newDelete(contentUri).build(),
                                        /*
                                         * Also delete channel URLs because they were built from old channels.
                                         */
                                        CPOBuilder.newDelete(SimpleContract.getContentUri(getContext(),
                                                RadioChannelsProvider.class, RadioChannelsProvider.ChannelUrls.class)).build(),
                                        /*
                                         * Must delete regions too, to ensure that it's updated by the service.
                                         */
                                        CPOBuilder.newDelete(SimpleContract.getContentUri(getContext(),
                                                RadioChannelsProvider.class, RadioChannelsProvider.Regions.class)).build())
                                .addPostPendingIntents(
                                        /*
                                         * Since we deleted all regions of old country, this will tell the service to
                                         * update them again.
                                         */
                                        RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(getContext())
                                                .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT),
                                        /*
                                         * Also activate podcast updater service.
                                         */
                                        PodcastUpdaterService.IntentBuilder.newAllPodcastsUpdater(getContext())
                                                .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT))
                                .startService();
                    }
                } finally {
                    finishActivity(Activity.RESULT_OK);
                }
                break;
            default:
                consumed = false;
        }

        return consumed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built only here; until then onCreateOptionsMenu sees a null adapter and keeps done
        // disabled.
        countryAdapter = new CountryAdapter();
        setAdapter(countryAdapter);
    }

    /*
     * =============================================================================================
     * INNER CLASSES
     * =============================================================================================
     */

    private final class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A copy, so sorting does not reorder COUNTRIES itself. The Country objects are still
         * shared, so the name set below is written on them.
         */
        private final List<RadioWebService.Country> countries = new ArrayList<>(RadioWebService.COUNTRIES);
        private RadioWebService.Country selectedCountry;

        public CountryAdapter() {
            // Names are resolved from string resources first because the sort compares them.
            for (RadioWebService.Country c : countries) c.name = getString(c.resName);
            final Collator collator = Collator.getInstance();
            Collections.sort(countries, new Comparator<RadioWebService.Country>() {
                @Override
                public int compare(RadioWebService.Country a, RadioWebService.Country b) {
                    // Two null names compare equal, and a null name sorts before any other. Other
                    // names use the default locale's Collator, so ordering follows that language's
                    // rules.
                    return a.name == null && b.name == null ? 0 :
                            a.name == null ? -1 : b.name == null ? 1 :
                                    collator.compare(a.name, b.name);
                }
            });

            // Preselects the saved country. If the lookup yields null, no row is checked and done
            // stays disabled.
            selectedCountry = RadioWebService.findCountry(AppSettings.getWebServiceCountryCode(getContext()));
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CountryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment__country_selector__list_item__country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CountryViewHolder) {
                bindCountryViewHolder((CountryViewHolder) holder, position);
            }
        }

        private void bindCountryViewHolder(@NonNull final CountryViewHolder holder, int position) {
            final RadioWebService.Country country = countries.get(position);

            holder.imageFlag.setImageResource(country.resFlag);

            holder.textName.setText(country.name);

            // The listener is cleared before setChecked so that rebinding a recycled holder does
            // not fire the previous row's listener.
            holder.radioButtonChecked.setOnCheckedChangeListener(null);
            holder.radioButtonChecked.setChecked(country.equals(selectedCountry));
            holder.radioButtonChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A check change on the radio button is forwarded as a row click, so both
                    // paths run the same selection logic.
                    holder.itemView.performClick();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected row does nothing. Otherwise the whole list is
                    // rebound to move the check mark, and the menu is rebuilt so that done
                    // reflects the new selection.
                    if (!country.equals(selectedCountry)) {
                        selectedCountry = country;
                        notifyDataSetChanged();
                        getActivity().supportInvalidateOptionsMenu();
                    }
                }
            });
        }

        @Nullable
        public RadioWebService.Country getSelectedCountry() {
            return selectedCountry;
        }

        public final class CountryViewHolder extends RecyclerView.ViewHolder {

            @NonNull
            public final ImageView imageFlag;
            @NonNull
            public final TextView textName;
            @NonNull
            public final CompoundButton radioButtonChecked;

            /**
             * Looks up the flag, name and radio button views once per holder so that binding can
             * reuse them.
             */
            public CountryViewHolder(@NonNull View itemView) {
                super(itemView);

                imageFlag = Views.findById(itemView, R.id.image__flag);
                textName = Views.findById(itemView, R.id.text__name);
                radioButtonChecked = Views.findById(itemView, R.id.radio_button__checked);
            }
        }
    }
}
