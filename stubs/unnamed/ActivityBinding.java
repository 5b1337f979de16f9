// Stand-in for the app engine's plug-in API (not served by any registry here): the engine's activity handed to a plug-in.
package unnamed;

public final class ActivityBinding {
    public final Object activity;

    public ActivityBinding(Object activity) {
        this.activity = activity;
    }
}
