/*
 * Initializes FenneTec analytics with this application and a token when the app process starts.
 */
package ir.valmelio.topclip;

import android.app.Application;

import ir.fennetec.analytics.FenneTec;

public class CatalogueApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FenneTec.initialize(this, "YOUR_APP_TOKEN");
    }
}
