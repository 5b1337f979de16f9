// Stand-in for the app engine's plug-in API (not served by any registry here): a named method channel on a messenger.
package unnamed;

public final class CallChannel {
    public final Messenger messenger;
    public final String name;

    // The third argument is the engine's channel codec; the stand-in passes values as they are.
    public CallChannel(Messenger messenger, String name, int codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(CallHandler handler) {
        messenger.setHandler(name, handler);
    }

    // A call from the plug-in to the Dart side.
    public void invokeMethod(String method, Object arguments) {
        messenger.listener.onCall(name, method, arguments);
    }
}
