package unnamed;

import android.content.pm.PackageInstaller;

// Session setup that needs API 31: the update installs without user action where the system allows.
public final class Api31Helper {
    public static void configureSession(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
