/*
 * Fetches the last known device location from Google Play services' location API, reached only by
 * reflection. requestLocation checks location permissions, builds a GoogleApiClient with two
 * dynamic proxies as its connection callbacks, starts connecting, and returns before any result
 * exists. The proxies route connected, suspended and failed events to handlers. Each handler
 * notifies the stored LocationCallback, disconnects the client and unregisters both proxies. The
 * listener, client and proxies are instance fields, so a new request on the same instance replaces
 * those of the previous one.
 */
package ir.fennetec.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class LocationProvider {

  private Location location;
  private static final LogWrapper log = LogWrapper.getInstance();
  private static String TAG = "FusedLocationProvider";
  private LocationCallback listener;
  private Object googleApiClient;
  private Object connectionCallbacks;
  private Object connectionFailedListener;

  /**
   * Serves every method of the ConnectionCallbacks proxy, matching methods by name only.
   */
  private class ConnectionCallbacksHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      try {
        if (args == null) {
          // Calls without arguments, such as hashCode, get 0.
          return 0;
        }
        else if (method.getName().equals("equals")) {
          // The client finds a proxy by equals when removing it; only the proxy itself matches.
          return proxy == args[0];
        }
        else if (method.getName().equals("onConnected")) {
          handleConnected();
        }
        else if (method.getName().equals("onConnectionSuspended")) {
          handleConnectionSuspended();
        }

      } catch (Exception e) {

        log.errorChunked(TAG, "unexpected invocation exception: " + e.getMessage());
      }

      // onConnected and onConnectionSuspended return void, so null is the result they expect.
      return null;
    }
  }

  /**
   * Serves the failed-connection listener proxy; every method but equals gets 0, which the void
   * onConnectionFailed ignores.
   */
  private class ConnectionFailedHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      try {
        if (method.getName().equals("equals")) {
          return proxy == args[0];
        }
        if (method.getName().equals("onConnectionFailed")) {
          handleConnectionFailed();
        }
      } catch (Exception e) {

        log.errorChunked(TAG, "unexpected invocation exception: " + e.getMessage());
      }

      return 0;
    }
  }

  /**
   * Runs once the client connects. It looks up getLastLocation on the FusedLocationProviderApi
   * interface by name, calls it on the static LocationServices.FusedLocationApi instance with this
   * client, and reports the result.
   */
  private void handleConnected() {
    Location loc = null;
    try {
      Class<?> LocationServices = Class.forName("com.google.android.gms.location.LocationServices");
      Class<?> FusedLocationProviderApi = Class.forName("com.google.android.gms.location.FusedLocationProviderApi");
      for (Method m : FusedLocationProviderApi.getMethods()) {
        if ("getLastLocation".equals(m.getName())) {
          // Read the last known location
          final Object fusedLocationApi = LocationServices.getField("FusedLocationApi").get(null);
          loc = (Location) (m.invoke(fusedLocationApi, this.googleApiClient));
          break;
        }
      }
    } catch (Exception e) {
      log.verbose(TAG, "Exception on invoke onConnected for getLastLocation" + log.getStackTrace(e));
    }

    // A null location and any reflection exception above both end in onFailure.
    if (loc != null) {
      this.location = loc;
      log.debug(LocationProvider.TAG, "Location received : " + this.location);
      this.listener.onLocationReceived(this.location);
    }
    else {
      this.location = null;
      this.listener.onFailure();
    }

    // The listener is notified before the client is disconnected and the proxies are detached.
    reset();
    unregisterCallbacks();
  }

  private void handleConnectionSuspended() {
    // Suspension and failure are handled alike. Unlike handleConnected, these handlers clean up
    // first and notify the listener last.
    this.location = null;
    reset();
    unregisterCallbacks();
    this.listener.onFailure();
  }

  private void handleConnectionFailed() {
    this.location = null;
    reset();
    unregisterCallbacks();
    this.listener.onFailure();
  }

  /**
   * Disconnects the client, so the service connection does not stay open after the request.
   */
  private void reset() {
    // getMethods lists public methods, inherited ones included; the first method named disconnect
    // is called, and errors from it are ignored.
    for (Method m : this.googleApiClient.getClass().getMethods()) {
      if ("disconnect".equals(m.getName())) {
        try {
          m.invoke(this.googleApiClient);
        } catch (Exception ignoredException) {
        }
        break;
      }
    }
  }

  private void unregisterCallbacks() {
    // Passes the same proxy objects registered at build time; the equals handling in both handlers
    // lets the client match them by identity.
    for (Method m : this.googleApiClient.getClass().getMethods()) {
      if ("unregisterConnectionCallbacks".equals(m.getName())) {
        try {
          m.invoke(this.googleApiClient, connectionCallbacks);
        } catch (Exception ignoredException) {
        }
        break;
      }
    }

    for (Method m : this.googleApiClient.getClass().getMethods()) {
      if ("unregisterConnectionFailedListener".equals(m.getName())) {
        try {
          m.invoke(this.googleApiClient, connectionFailedListener);
        } catch (Exception ignoredException) {
        }
        break;
      }
    }
  }

  /**
   * Needs a non-null callback, which is stored for the handlers; the method returns before the
   * connection completes.
   */
  void requestLocation(Context context, LocationCallback callback) {
    log.debug(TAG, "getLocation");
    this.listener = callback;
    // check permission
    boolean fineLocationPermissionGranted = context.getPackageManager().checkPermission(
        Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    boolean coarseLocationPermissionGranted = context.getPackageManager().checkPermission(
        Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    // Either permission is enough; with neither, the request fails at once without loading any
    // Play services class.
    if ((!fineLocationPermissionGranted) && (!coarseLocationPermissionGranted)) {
      this.location = null;
      this.listener.onFailure();
      return;
    }
    try {
      // build GoogleApiClient Builder
      Class<?> GoogleApiClientBuilder = Class.forName("com.google.android.gms.common.api.GoogleApiClient$Builder");
      Class<?> ConnectionCallbacks = Class.forName("com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks");
      Class<?> OnConnectionFailedListener = Class.forName("com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener");
      Class<?> LocationServices = Class.forName("com.google.android.gms.location.LocationServices");
      // Create GoogleApiClient.Builder
      Object builder = GoogleApiClientBuilder.getConstructor(Context.class).newInstance(context);
      // Add connection callbakcs to builder
      Class<?>[] connectionCallbacksInterfaces = new Class[] { ConnectionCallbacks };
      try {
        connectionCallbacks = Proxy.newProxyInstance(ConnectionCallbacks.getClassLoader(), connectionCallbacksInterfaces, new ConnectionCallbacksHandler());
      } catch (Exception e) {
        log.errorChunked(TAG, e.getMessage());
        listener.onFailure();
      }
      // getMethod matches exact parameter types, so the interface classes loaded above are passed,
      // not the proxy classes.
      Method m = GoogleApiClientBuilder.getMethod("addConnectionCallbacks", ConnectionCallbacks);
      m.invoke(builder, connectionCallbacks);
      // Add Connection Failed callbacks to builder
      Class<?>[] connectionFailedInterfaces = new Class[] { OnConnectionFailedListener };
      connectionFailedListener = Proxy.newProxyInstance(OnConnectionFailedListener.getClassLoader(), connectionFailedInterfaces, new ConnectionFailedHandler());
      m = GoogleApiClientBuilder.getMethod("addOnConnectionFailedListener", OnConnectionFailedListener);
      m.invoke(builder, connectionFailedListener);
      // add api to builder
      m = GoogleApiClientBuilder.getMethod("addApi", Class.forName("com.google.android.gms.common.api.Api"));
      // LocationServices.API is a static field, so get(null) reads it without an instance.
      m.invoke(builder, LocationServices.getField("API").get(null));
      // build googleApiCLient
      m = GoogleApiClientBuilder.getMethod("build");
      // Kept so the handlers can query, disconnect and unregister on the same client.
      this.googleApiClient = m.invoke(builder);
      // connect googleApiClient
      for (Method var : this.googleApiClient.getClass().getMethods()) {
        // connect only starts the connection; the outcome arrives later through the proxies
        // registered above.
        if ("connect".equals(var.getName())) {
          var.invoke(this.googleApiClient);
          break;
        }
      }
    } catch (Exception e) {
      // Any reflection failure, e.g. ClassNotFoundException when Play services classes are absent,
      // ends the request with onFailure.
      log.verbose(TAG, "Exception on getLocation " + log.getStackTrace(e));
      this.listener.onFailure();
    }
  }

}
