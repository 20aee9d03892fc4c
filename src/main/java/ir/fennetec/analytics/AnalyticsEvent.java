package ir.fennetec.analytics;

import android.content.Context;

import java.util.Map;

/**
 * The one concrete event; the core builds custom events and screen events with it.
 */
class AnalyticsEvent extends Event {

  AnalyticsEvent(Context context, String eventType, long timeStamp, Map<String, String> customAttributes, Map<String, Object> customMetrics) {
    super(context, eventType, timeStamp, customAttributes, customMetrics);
  }

}
