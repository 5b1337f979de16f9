package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

// Receives the PackageInstaller status of committed sessions and sends it to the Dart side; keeps
// the confirmation intent when the installer waits for the user.
public final class StatusReceiver extends BroadcastReceiver {
    public final HubUpdatePlugin plugin;

    public StatusReceiver(HubUpdatePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A status broadcast that carries no status reports a session that finished installing.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            plugin.pendingIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        plugin.channel.invokeMethod("status",
                MapBuilders.mapOfPairs(new ValuePair("status", status), new ValuePair("message", message)));
    }
}
