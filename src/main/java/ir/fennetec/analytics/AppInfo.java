package ir.fennetec.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

/**
 * The app part of an event: package, app version, platform and SDK version.
 */
class AppInfo {

  @SerializedName("packageName")
  private String packageName;

  @SerializedName("versionName")
  private String versionName;

  @SerializedName("versionCode")
  private int versionCode;

  @SerializedName("platform")
  private String platform;

  @SerializedName("sdkVersion")
  private String sdkVersion;


  AppInfo(Context context, String platform, String sdkVersion) {
    this.packageName = context.getPackageName();
    this.platform = platform;
    this.sdkVersion = sdkVersion;
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      this.versionName = info.versionName;
      this.versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // Without package info the version fields stay empty.
    }
  }

}
