package app;

/**
 * {@link android.Manifest} of this app.
 */
public final class Manifest {

    /**
     * Permission names are prefixed with the application id, so they stay unique to this package.
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "gratis.radio.Nepal.permission.C2D_MESSAGE";

        /**
         * Internal broadcast only.
         */
        public static final String GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST = "gratis.radio.Nepal.GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST";

    }//class permission

}//class Manifest
