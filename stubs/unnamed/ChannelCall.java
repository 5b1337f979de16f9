// Stand-in for the app engine's plug-in API (not served by any registry here): one call from the Dart side, a method name and a map of arguments.
package unnamed;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Map<String, Object> arguments;

    public ChannelCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String name) {
        return arguments == null ? null : arguments.get(name);
    }
}
