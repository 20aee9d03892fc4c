package ir.fennetec.analytics;

/**
 * The advertising ID and the user's limit-ad-tracking choice, as AdvertisingIdClient reads them.
 */
class AdvertisingInfo {

  private final String id;
  private final boolean limitAdTracking;

  AdvertisingInfo(String id, boolean limitAdTracking) {
    this.id = id;
    this.limitAdTracking = limitAdTracking;
  }

  String getId() {
    return id;
  }

  boolean isLimitAdTrackingEnabled() {
    return limitAdTracking;
  }

}
