package app.widgets;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import app.R;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * A support {@link SearchView} whose text field reports when the soft keyboard comes and goes,
 * through {@link #getSearchViewSearchAutoCompleteEx()}.
 */
public class SearchViewEx extends SearchView {

    @NonNull
    private final SearchViewSearchAutoCompleteEx searchViewSearchAutoCompleteEx;

    public SearchViewEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // SearchView inflates its own text field, so it is wrapped here rather than replaced.
        searchViewSearchAutoCompleteEx = new SearchViewSearchAutoCompleteEx(
                (SearchAutoComplete) findViewById(R.id.search_src_text));
    }

    /**
     * Gets the text field of this search view.
     */
    @NonNull
    public SearchViewSearchAutoCompleteEx getSearchViewSearchAutoCompleteEx() {
        return searchViewSearchAutoCompleteEx;
    }

}
