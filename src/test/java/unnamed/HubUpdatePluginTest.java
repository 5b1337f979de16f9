package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.HubUpdateExample.call;
import static unnamed.HubUpdateExample.deliverStatus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the hub_update plug-in through the same call and deliverStatus helpers as
 * HubUpdateExample, against a local HTTP server that serves 200000 zero bytes at /app.apk and a
 * 404 at /missing. Each test starts with the plug-in attached to the engine and an activity and
 * with the server running, and the server stops afterwards. Every message sent toward Dart is
 * recorded in toDart as the method, a space and the arguments, and the assertions match those
 * strings.
 */
@RunWith(RobolectricTestRunner.class)
public class HubUpdatePluginTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so toDart starts empty every time and
     * toDart.get(0) is that test's first message.
     */
    final List<String> toDart = new ArrayList<>();
    final Messenger messenger = new Messenger((channel, method, arguments) -> toDart.add(method + " " + arguments));
    final EngineBinding engine = new EngineBinding(app, messenger);
    final HubUpdatePlugin plugin = new HubUpdatePlugin();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final PackageInstaller installer = app.getPackageManager().getPackageInstaller();
    HttpServer server;
    String base;

    @Before
    public void attach() throws Exception {
        // Port 0 lets the system pick a free port; base reads the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declares and writes the same 200000 bytes, the figure the progress assertion expects
            // for both written and total.
            exchange.sendResponseHeaders(200, 200000);
            exchange.getResponseBody().write(new byte[200000]);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        plugin.onAttachedToEngine(engine);
        plugin.onAttachedToActivity(new ActivityBinding(activity));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    boolean receiverRegistered() {
        // Matches by identity against the plug-in's own receiver instance.
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == plugin.statusReceiver);
    }

    int stage() throws Exception {
        // An error answer holds a String, so the cast fails the test at once.
        return (Integer) call(messenger, "stage", Map.of("url", base + "/app.apk")).value;
    }

    @Test
    public void engineAttachRegistersHandlerAndReceiverAndDetachUndoesThem() throws Exception {
        assertTrue(receiverRegistered());
        assertEquals("notImplemented", call(messenger, "other", null).kind);
        // After detaching, the receiver is gone and the channel no longer takes calls, so send
        // answers false.
        plugin.onDetachedFromEngine(engine);
        assertFalse(receiverRegistered());
        assertFalse(messenger.send("hub_update", "info", null, new HubUpdateExample.Answer()));
    }

    @Test
    public void confirmStartsKeptIntentThroughActivityOnce() throws Exception {
        deliverStatus(plugin, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent("confirm.install"));
        assertEquals(true, call(messenger, "confirm", null).value);
        assertEquals("confirm.install", shadowOf(activity).getNextStartedActivity().getAction());
        // The kept intent is started only once, so a second confirm answers false.
        assertEquals(false, call(messenger, "confirm", null).value);
    }

    @Test
    public void confirmWithoutActivityUsesContextAndReattachedActivityIsUsed() throws Exception {
        plugin.onDetachedFromActivityForConfigChanges();
        deliverStatus(plugin, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent("first"));
        call(messenger, "confirm", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("first", started.getAction());
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // activity task to join.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onReattachedToActivityForConfigChanges(new ActivityBinding(other));
        deliverStatus(plugin, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent("second"));
        call(messenger, "confirm", null);
        assertEquals("second", shadowOf(other).getNextStartedActivity().getAction());
    }

    @Test
    public void infoAnswersVersionCodeAndMetered() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(42);
        Map info = (Map) call(messenger, "info", null).value;
        // The expected value is a Long, so an Integer answer would fail the equality check.
        assertEquals(42L, info.get("versionCode"));
        assertTrue(info.get("metered") instanceof Boolean);
    }

    @Test
    public void stageClearsStaleSessionsStreamsAndReportsProgress() throws Exception {
        // A stale session created before staging must be gone afterwards, leaving only the staged
        // one.
        installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        int session = stage();
        assertEquals(1, installer.getMySessions().size());
        assertEquals(session, installer.getMySessions().get(0).getSessionId());
        assertEquals("progress {written=200000, total=200000}", toDart.get(toDart.size() - 1));
    }

    @Test
    public void stageOnNon200AnswersErrorAndLeavesNoSession() throws Exception {
        HubUpdateExample.Answer answer = call(messenger, "stage", Map.of("url", base + "/missing"));
        assertEquals("error", answer.kind);
        // StageTask answers with the code stage and the thrown exception's toString, which Answer
        // joins with a colon and a space.
        assertTrue(answer.value.toString().startsWith("stage: java.lang.IllegalStateException: HTTP 404"));
        assertTrue(installer.getMySessions().isEmpty());
    }

    @Test
    public void commitSendsInstallerSuccessToDart() throws Exception {
        int session = stage();
        HubUpdateExample.Answer answer = call(messenger, "commit", Map.of("session", session));
        assertEquals("success", answer.kind);
        assertNull(answer.value);
        // Robolectric's installer finishes a committed session at once (setSessionSucceeds).
        assertEquals("status {status=0, message=null}", toDart.get(toDart.size() - 1));
    }

    @Test
    public void commitOfUnknownSessionAnswersError() throws Exception {
        // No session 99 was created, so commit answers an error with the code commit.
        HubUpdateExample.Answer answer = call(messenger, "commit", Map.of("session", 99));
        assertEquals("error", answer.kind);
        assertTrue(answer.value.toString().startsWith("commit: "));
    }

    @Test
    public void pendingUserActionStatusReachesDartAndKeepsIntent() throws Exception {
        Intent confirmation = new Intent("confirm.install");
        deliverStatus(plugin, PackageInstaller.STATUS_PENDING_USER_ACTION, confirmation);
        // The forwarded status -1 is STATUS_PENDING_USER_ACTION, and it is the first message sent
        // toward Dart in this test.
        assertEquals("status {status=-1, message=null}", toDart.get(0));
        assertEquals("confirm.install", plugin.pendingIntent.getAction());
    }
}
