package sports.physical.fitness;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.fitnessworkout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "examplefitnessCn_tencentLocal";
  public static final int VERSION_CODE = 86;
  public static final String VERSION_NAME = "8.6";
  public static final String FLAVOR_product = "examplefitness";
  public static final String FLAVOR_area = "local";
  public static final String FLAVOR_channel = "cn_tencent";
}
