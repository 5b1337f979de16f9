// Stand-in for the app engine's plug-in API (not served by any registry here): a plug-in told of the engine's activity.
package unnamed;

public interface ActivityListener {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
