// Stand-in for the app engine's plug-in API (not served by any registry here): the handler of a method channel's incoming calls.
package unnamed;

public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
