// Stand-in for the maker's fragment library: a RecyclerViewFragment whose built-in layout lets
// the list take the full width.
package bratania.android.fad7.fragments;

import android.content.Context;
import android.view.View;

public class WideRecyclerViewFragment extends RecyclerViewFragment {

    @Override
    View newBuiltInLayout(Context context) {
        return buildLayout(context, 0);
    }

}
