/*
 * Base data object for an analytics event, with Gson field names for serialization. The
 * constructor fills in the type, a checked timestamp, app info carrying the SDK version, user
 * info, and empty maps when none are passed. Session info starts null and is attached later
 * through setSessionInfo. Custom attribute and metric maps only grow, by merging.
 */
package ir.fennetec.analytics;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

abstract class Event {

  @SerializedName("eventType")
  private String eventType;

  @SerializedName("timestamp")
  private String timestamp;

  @SerializedName("appInfo")
  private AppInfo appInfo;

  @SerializedName("sessionInfo")
  private SessionInfo sessionInfo;

  @SerializedName("customAttributes")
  private Map<String, String> customAttributes;

  @SerializedName("customMetrics")
  private Map<String, Object> customMetrics;

  @SerializedName("userInfo")
  private UserInfo userInfo;


  Event(Context context, String eventType, long timeStamp) {
    // Delegates with null maps, which the full constructor replaces by empty HashMaps.
    this(context, eventType, timeStamp, null, null);
  }


  Event(Context context, String eventType, long timeStamp, Map<String, String> customAttributes, Map<String, Object> customMetrics) {
    setEventType(eventType);
    setTimestamp(String.valueOf(timeStamp));
    appInfo = new AppInfo(context, "Android", SdkInfo.getInstance().getVersion());
    this.sessionInfo = null;

    // A passed map is kept by reference, so later addCustomAttributes or addCustomMetrics calls
    // also change the caller's map.
    this.customAttributes = customAttributes != null ? customAttributes : new HashMap<String, String>();
    this.customMetrics = customMetrics != null ? customMetrics : new HashMap<String, Object>();

    this.userInfo = new UserInfo(context, null);
  }


  /**
   * Keeps the given stamp only when it lies within the last two days; e.g. a stamp three days old,
   * or one in the future, is replaced by the current time.
   */
  private void setTimestamp(String stamp) {
    //Ignore old stamps and make a new stamp instead
    Long currentTime = System.currentTimeMillis();
    // 86400 s × 2 × 1000 = 172,800,000 ms; the cast makes the product a long.
    Long twoDaysMillSec = ((long) 86400 * 2 * 1000);
    // Long.parseLong would throw on non-numeric text; the constructor always passes String.valueOf
    // of a long.
    if ((currentTime - Long.parseLong(stamp)) < twoDaysMillSec && (currentTime - Long.parseLong(stamp)) >= 0)
      this.timestamp = stamp;
    else
      this.timestamp = currentTime.toString();
  }


  String getEventType() {
    return this.eventType;
  }


  void setSessionInfo(SessionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }


  void addCustomAttributes(Map<String, String> attr) {
    if (customAttributes == null) {
      customAttributes = new HashMap<String, String>();
    }

    if (attr != null) {
      // putAll overwrites existing keys with the new values; a null argument changes nothing.
      customAttributes.putAll(attr);
    }
  }


  void addCustomMetrics(Map<String, Object> metrics) {
    if (customMetrics == null) {
      customMetrics = new HashMap<String, Object>();
    }

    if (metrics != null) {
      customMetrics.putAll(metrics);
    }
  }


  void setEventType(String eventType) {
    this.eventType = eventType;
  }

}
