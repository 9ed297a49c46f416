package app.widgets;

import android.support.v7.widget.SearchView;
import android.view.View;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * The text field of a {@link SearchViewEx}. SearchView inflates its own
 * {@link SearchView.SearchAutoComplete}, so this wraps that field and follows its focus: the soft
 * keyboard connects to the field when it gains focus and goes when it loses it (Back with the
 * keyboard up clears the search view's focus too).
 */
public final class SearchViewSearchAutoCompleteEx {

    /**
     * Listener of the soft keyboard's connection to the text field.
     */
    public interface EventListener {

        void onInputMethodServiceConnect();

        void onInputMethodServiceDisconnect();
    }

    @Nullable
    private EventListener eventListener;

    SearchViewSearchAutoCompleteEx(@NonNull SearchView.SearchAutoComplete searchAutoComplete) {
        // SearchView keeps its own focus listener on the field; it is called first, then ours.
        final View.OnFocusChangeListener searchViewListener = searchAutoComplete.getOnFocusChangeListener();
        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (searchViewListener != null) searchViewListener.onFocusChange(v, hasFocus);

                EventListener listener = eventListener;
                if (listener != null) {
                    if (hasFocus) listener.onInputMethodServiceConnect();
                    else listener.onInputMethodServiceDisconnect();
                }
            }
        });
    }

    public void setEventListener(@Nullable EventListener eventListener) {
        this.eventListener = eventListener;
    }

}
