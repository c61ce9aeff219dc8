package app.ui2;

/**
 * The build's constants as the about screen reads them (a build system generates this class; these are the
 * values the app's own about page shows: version 5.7.2, code 57200, commit eb33c87, built 2023-10-9 11:09).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixvatix";
    public static final String PLATFORM_BUILD = "pelrolin";
    public static final String VERSION_NAME = "5.7.2";
    public static final int VERSION_CODE = 57200;
    public static final String CUR_GIT_SHA1 = "eb33c87";
    public static final String KSTME_BUILD_TIME = "2023-10-9 11:09";
    /** The drawable name of the app's logo. */
    public static final String LOGO = "kst_logo";

    private BuildConfig() {
    }
}
