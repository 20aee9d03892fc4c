/*
 * Receives the outcome of a location request: a location on success, or onFailure.
 */
package ir.fennetec.analytics;

import android.location.Location;

public interface LocationCallback {

  void onLocationReceived(Location location);

  void onFailure();

}
