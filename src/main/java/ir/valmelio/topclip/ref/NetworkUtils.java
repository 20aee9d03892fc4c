package ir.valmelio.topclip.ref;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//Network state helper

public class NetworkUtils {

    //true when the system reports an active, connected network
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
