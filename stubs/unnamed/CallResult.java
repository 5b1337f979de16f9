// Stand-in for the app engine's plug-in API (not served by any registry here): the answer to one call from the Dart side.
package unnamed;

public interface CallResult {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}
