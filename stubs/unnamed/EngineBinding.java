// Stand-in for the app engine's plug-in API (not served by any registry here): what the engine hands a plug-in it attaches.
package unnamed;

import android.content.Context;

public final class EngineBinding {
    public final Context applicationContext;
    public final Messenger messenger;

    public EngineBinding(Context applicationContext, Messenger messenger) {
        this.applicationContext = applicationContext;
        this.messenger = messenger;
    }
}
