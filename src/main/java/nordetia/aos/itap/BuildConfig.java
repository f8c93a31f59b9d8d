package nordetia.aos.itap;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
