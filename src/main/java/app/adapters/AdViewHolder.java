package app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.R;

import bratania.android.fad7.utils.Views;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * ViewHolder for ad views.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {

    @LayoutRes
    public static final int VIEW_TYPE_AND_LAYOUT_ID = R.layout.ad_view_container;

    /**
     * Ad banner is inserted (at runtime) into this layout.
     */
    @NonNull
    public final ViewGroup adViewContainer;

    /**
     * Ad view.
     */
    @Nullable
    public View adView;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adViewContainer = (ViewGroup) Views.findById(itemView, R.id.ad_view_container);
    }

    /**
     * Call this method to show/hide ad banner.
     *
     * @param show {@code true} to show banner, {@code false} otherwise.
     */
    public void showBannerAd(boolean show) {
        adViewContainer.removeAllViews();
        if (show && adView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // A cached ad view may still sit in the container of the holder that showed it before.
            if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
            adViewContainer.addView(adView, params);
        }
    }
}
