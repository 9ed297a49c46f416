package app;

public final class BuildConfig {
    // fields from default config.
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "gratis.radio.Nepal";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "radioNepalUi11";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "2.1.0";

    public static final String TAG = "RUY_8FFAD103_15";

    public static final boolean IS_WORLD_RADIO = false;

    /** Fields from product flavor "radioNepal" */
    public static final String FLAVOR_FIRST = "radioNepal";

    /** Fields from product flavor "ui11" */
    public static final String FLAVOR_LAST = "ui11";
}//class BuildConfig
