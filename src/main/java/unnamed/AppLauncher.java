/*
 * Starts an installed app or opens the system uninstall screen for it, both by package name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher {

    public static void launch(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // getLaunchIntentForPackage returns null when a package has no launcher entry or is not
        // installed, and launch then does nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void uninstall(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        // NEW_TASK lets a non-activity context, such as the application, start the uninstall
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
