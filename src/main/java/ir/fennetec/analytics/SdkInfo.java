package ir.fennetec.analytics;

/**
 * Facts about the SDK itself, reported in every event's app info.
 */
class SdkInfo {

  private static final String VERSION = "1.0.0";
  private static final SdkInfo instance = new SdkInfo();

  private SdkInfo() {
  }

  static SdkInfo getInstance() {
    return instance;
  }

  String getVersion() {
    return VERSION;
  }

}
