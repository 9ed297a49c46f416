package app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.R;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import bratania.android.fad7.utils.Views;
import bratania.android.underdogs.LayoutRes;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * A view showing one StartApp native ad: its image, title, description and rating. The layout
 * must hold the views {@code R.id.start_app__native_banner__image}, {@code __title},
 * {@code __description} and {@code __rating}.
 */
public class StartAppNativeBanner extends FrameLayout {

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView textTitle;
    @NonNull
    private final TextView textDescription;
    @NonNull
    private final RatingBar ratingBar;

    /**
     * Uses the layout {@code R.layout.start_app__native_banner__small}.
     */
    public StartAppNativeBanner(@NonNull Context context) {
        this(context, R.layout.start_app__native_banner__small);
    }

    public StartAppNativeBanner(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context);
        LayoutInflater.from(context).inflate(layoutRes, this, true);

        imageView = Views.findById(this, R.id.start_app__native_banner__image);
        textTitle = Views.findById(this, R.id.start_app__native_banner__title);
        textDescription = Views.findById(this, R.id.start_app__native_banner__description);
        ratingBar = Views.findById(this, R.id.start_app__native_banner__rating);
    }

    /**
     * Fills this banner with the given ad. With {@code null}, the banner is emptied and hidden.
     *
     * @return this banner.
     */
    @NonNull
    public StartAppNativeBanner update(@Nullable NativeAdDetails ad) {
        imageView.setImageBitmap(ad != null ? ad.getImageBitmap() : null);
        textTitle.setText(ad != null ? ad.getTitle() : null);
        textDescription.setText(ad != null ? ad.getDescription() : null);
        ratingBar.setRating(ad != null ? ad.getRating() : 0f);
        setVisibility(ad != null ? VISIBLE : GONE);

        // Clicks on the banner go to the ad.
        if (ad != null) ad.registerViewForInteraction(this);
        return this;
    }

}
