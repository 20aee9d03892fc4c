package ir.valmelio.topclip.ref;

import android.content.Context;
import android.content.pm.PackageManager;

//Installed version helper

public class AppVersion {

    //versionCode of the installed package, 0 when it cannot be read
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
