package app.fragments;

import bratania.android.fad7.Fad7;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Param;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fad7 {

    /**
     * IN: {@code int}. The fragment's index among its host's tabs.
     */
    @NonNull
    @Param(dataTypes = int.class, type = Param.Type.INPUT)
    public static final String EXTRA_INDEX = BaseFragment.class.getName() + ".INDEX";

}
