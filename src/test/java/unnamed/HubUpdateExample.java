/*
 * Runs the hub_update plug-in end to end under Robolectric: attaches it to an engine binding and
 * an activity, sends the info, stage, commit, confirm and check calls through the messenger, fakes
 * the installer's pending-user-action broadcast, and prints each answer and each message sent
 * toward Dart. Answers arrive through Answer, and call keeps the main looper running until one
 * comes.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Does the engine's part for the hub_update plug-in, with Robolectric as the Android host:
// mvn test -Dtest=HubUpdateExample -Durl=URL_OF_AN_APK
@RunWith(RobolectricTestRunner.class)
public class HubUpdateExample {
    // The answer to one call from the Dart side.
    static final class Answer implements CallResult {
        /**
         * Each answer writes value before this volatile field, so a thread that sees kind set also
         * sees the value written with it.
         */
        volatile String kind;
        Object value;

        public void success(Object value) {
            this.value = value;
            kind = "success";
        }

        public void error(String code, String message, Object details) {
            value = code + ": " + message;
            kind = "error";
        }

        /**
         * Leaves value untouched, so toString reads "notImplemented null".
         */
        public void notImplemented() {
            kind = "notImplemented";
        }

        public String toString() {
            return kind + " " + value;
        }
    }

    // Sends a call on "hub_update" and runs the main looper until it is answered.
    static Answer call(Messenger messenger, String method, Map<String, Object> arguments) throws Exception {
        Answer answer = new Answer();
        messenger.send("hub_update", method, arguments, answer);
        // Up to 3000 rounds of idling plus a 10 ms sleep give an answer about 30 seconds; after
        // that call returns with kind still null.
        for (int i = 0; i < 3000 && answer.kind == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs any tasks queued behind the answer, such as progress or status
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(method + " -> " + answer);
        return answer;
    }

    // The installer's status broadcast on the plug-in's status action.
    static void deliverStatus(HubUpdatePlugin plugin, int status, Intent confirmation) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(plugin.getStatusAction()).setPackage(app.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(Intent.EXTRA_INTENT, confirmation));
        // Runs the main looper so the receiver has handled the broadcast before the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed version code of 7 gives the info call a known answer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(7);
        Messenger messenger = new Messenger((channel, method, arguments) ->
                System.out.println("to Dart on " + channel + ": " + method + " " + arguments));
        EngineBinding engine = new EngineBinding(app, messenger);
        HubUpdatePlugin plugin = new HubUpdatePlugin();
        plugin.onAttachedToEngine(engine);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new ActivityBinding(activity));

        call(messenger, "info", null);
        Answer staged = call(messenger, "stage", Map.of("url", System.getProperty("url", "http://127.0.0.1:8000/app.apk")));
        // Only a successful stage answers with an Integer session id; an error answer holds a
        // String, so commit is skipped.
        if (staged.value instanceof Integer) {
            call(messenger, "commit", Map.of("session", staged.value));
        }
        deliverStatus(plugin, PackageInstaller.STATUS_PENDING_USER_ACTION,
                new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        call(messenger, "confirm", null);
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
        // Calls confirm again after the kept intent was already started once.
        call(messenger, "confirm", null);
        call(messenger, "check", null);
        plugin.onDetachedFromActivity();
        plugin.onDetachedFromEngine(engine);
    }
}
