package ir.valmelio.topclip.ref;

import android.content.Context;

//Storage paths helper

public class StorageUtils {

    //the app's own storage folder, ending with "/" so a folder name can be appended
    public static String getBasePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
