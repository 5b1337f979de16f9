// Stand-in for the app engine's plug-in API (not served by any registry here): the engine's activity handed to a plug-in.
package unnamed;

import android.app.Activity;

public final class ActivityBinding {
    public final Activity activity;

    public ActivityBinding(Activity activity) {
        this.activity = activity;
    }
}
