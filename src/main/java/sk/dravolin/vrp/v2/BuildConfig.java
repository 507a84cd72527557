package sk.dravolin.vrp.v2;

/**
 * This class contains constant values defining the target application configuration.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sk.dravolin.vrp.v2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vrp2Prod";
  public static final int VERSION_CODE = 148;
  public static final String VERSION_NAME = "v1.6.2";
}
