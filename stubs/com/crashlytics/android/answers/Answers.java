// Stand-in for the Answers kit of Fabric: usage reporting is not rebuilt.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
