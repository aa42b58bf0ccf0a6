package in.brabevel.easyEnterprise;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
