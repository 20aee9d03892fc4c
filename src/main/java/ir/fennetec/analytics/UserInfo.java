package ir.fennetec.analytics;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * The device part of an event: model, maker, OS version and locale, plus the advertising ID when
 * one is known.
 */
class UserInfo {

  @SerializedName("deviceModel")
  private String deviceModel;

  @SerializedName("deviceManufacturer")
  private String deviceManufacturer;

  @SerializedName("osVersion")
  private String osVersion;

  @SerializedName("locale")
  private String locale;

  @SerializedName("advertisingId")
  private String advertisingId;

  @SerializedName("limitAdTracking")
  private Boolean limitAdTracking;


  /**
   * A null advertisingInfo leaves both advertising fields null, so they are left out of the JSON.
   */
  UserInfo(Context context, AdvertisingInfo advertisingInfo) {
    this.deviceModel = Build.MODEL;
    this.deviceManufacturer = Build.MANUFACTURER;
    this.osVersion = Build.VERSION.RELEASE;
    this.locale = Locale.getDefault().toString();
    if (advertisingInfo != null) {
      this.advertisingId = advertisingInfo.getId();
      this.limitAdTracking = advertisingInfo.isLimitAdTrackingEnabled();
    }
  }

}
