/*
 * Static entry point that keeps one FenneTecClient per normalized token, created lazily under the
 * class lock. Both initialize overloads go through the client stored for the null token, and pass
 * their token on to it.
 */
package ir.fennetec.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class FenneTec implements NoProguard {


    private static final Map<String, FenneTecClient> instances = new HashMap<String, FenneTecClient>();


    public static FenneTecClient getInstance() {
        return getInstance(null);
    }


    public static synchronized FenneTecClient getInstance(String token) {
        // Tokens that KeyNormalizer maps to the same key share one client; the null token from
        // getInstance() is normalized the same way.
        token = KeyNormalizer.normalize(token);
        FenneTecClient instance = FenneTec.instances.get(token);
        if (instance == null) {
            instance = new FenneTecClient();
            FenneTec.instances.put(token, instance);
        }

        return instance;
    }



    public static void initialize(Activity parent, String token) {
        FenneTec.getInstance().initializeAndTrack(parent, token);
    }


    public static void initialize(Application application, String token) {
        FenneTec.getInstance().initialize(application, token);
    }


}
