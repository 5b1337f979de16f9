/*
 * Builds the API 33 PackageInfoFlags argument with no flags set.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class Api33Helper {
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
