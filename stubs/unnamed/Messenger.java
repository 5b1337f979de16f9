// Stand-in for the app engine's plug-in API (not served by any registry here): the messenger between the Dart side and the plug-ins'
// channels. It routes the Dart side's calls to the handler set for a channel name and hands the
// plug-ins' calls to the Dart side to the caller's listener.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class Messenger {
    public interface Listener {
        void onCall(String channel, String method, Object arguments);
    }

    public final Listener listener;
    private final Map<String, CallHandler> handlers = new HashMap<>();

    public Messenger(Listener listener) {
        this.listener = listener;
    }

    public void setHandler(String channel, CallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // A call from the Dart side; false when no handler is set for the channel.
    public boolean send(String channel, String method, Map<String, Object> arguments, CallResult result) {
        CallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new ChannelCall(method, arguments), result);
        return true;
    }
}
