// Stand-in for the app engine's plug-in API (not served by any registry here): the plug-in the engine attaches.
package unnamed;

public interface EnginePlugin {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);
}
