/*
 * Stands in for the Play services client so location code can run in tests. The Builder fills one
 * client's callback and failure-listener lists, and build() also stores that client in the static
 * last so a test can inspect it later. connect() sets connected and calls onConnected(null) on
 * each registered callback before returning. disconnect() only clears the flag, and the unregister
 * methods remove entries, so a test can check that the caller detached everything it added.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Test double of Play services' client: connect() reports onConnected at once; listeners are kept in lists. */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle hint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(Object result);
    }

    /**
     * Each build() overwrites this, so it holds only the most recently built client.
     */
    public static GoogleApiClient last;
    public final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    public final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    public boolean connected;

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            client.callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            client.failedListeners.add(l);
            return this;
        }

        /**
         * The API argument is ignored; every client behaves the same whatever is added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return last = client;
        }
    }

    public void connect() {
        connected = true;
        // Iterates over a copy, so a callback that unregisters itself inside onConnected does not
        // cause a ConcurrentModificationException on the live list.
        for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    // List.remove finds the entry through equals, as the real client does.
    public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.remove(c);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        failedListeners.remove(l);
    }
}
