// Stand-in for the ad SDK's start-up call, which no registry here serves: ads are not rebuilt, so
// there is nothing to start.
package c4;

import android.content.Context;

public class AdsInitializer {

    public static void initialize(Context context) {
    }
}
