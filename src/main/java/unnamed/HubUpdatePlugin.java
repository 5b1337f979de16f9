/*
 * Connects a method channel to Android's PackageInstaller so the app can download and install an
 * update to itself. onAttachedToEngine stores the application context, opens the channel and
 * registers the status receiver. The install paths read that context and fail through
 * Checks.throwUninitialized when it was never set. Staging streams the download into a fresh
 * session and posts throttled progress to the main thread. Committing hands the session a
 * broadcast PendingIntent. The activity callbacks track the current activity used to launch the
 * confirmation, and onDetachedFromEngine removes the handler and unregisters the receiver.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

// In-app APK self-update for Android, driven through the "hub_update" method channel:
//
//   stage(url)       → starts staging the APK at url on a background thread.
//   commit(session)  → commits a staged PackageInstaller session; its status is broadcast on
//                      getStatusAction().
//   confirm()        → starts the pending confirmation intent, if there is one.
//   info()           → reports the app's version code and whether the active network is metered.
public final class HubUpdatePlugin implements EnginePlugin, CallHandler, ActivityListener {
    /**
     * Set in onAttachedToEngine; onDetachedFromEngine fails through Checks.throwUninitialized if
     * it was never set.
     */
    public CallChannel channel;
    /**
     * The application context from the engine binding, which is null until attach; each helper
     * below checks it before use.
     */
    public Context context;
    // Confirmation intent waiting to be started by "confirm".
    public Intent pendingIntent;
    // Current activity, used to start the confirmation; null while detached.
    public Activity activity;
    // Download progress updates are posted to the main thread.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single receiver instance, so the object registered on attach is the same one unregistered
     * on detach.
     */
    public final StatusReceiver statusReceiver = new StatusReceiver(this);

    @Override
    public final void onDetachedFromActivity() {
        this.activity = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        // While the activity is detached for a configuration change, confirm falls back to
        // starting the intent from the application context.
        this.activity = binding.activity;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        this.activity = binding.activity;
    }

    // ---- Method channel ----

    @Override
    public final void onMethodCall(ChannelCall call, CallResult result) {
        try {
            String method = call.method;
            // Dispatches on the string hash, then confirms with equals so a hash collision cannot
            // run the wrong branch; any name that falls through ends at notImplemented.
            switch (method.hashCode()) {
                case -1354815177:
                    if (!method.equals("commit")) {
                        break;
                    }
                    try {
                        // A missing or non-numeric session argument throws inside this try and is
                        // reported as a "commit" error instead of escaping.
                        Object session = call.argument("session");
                        commitSession(((Number) session).intValue());
                        result.success(null);
                    } catch (Exception e) {
                        result.error("commit", e.toString(), null);
                    }
                    return;
                case 3237038:
                    if (!method.equals("info")) {
                        break;
                    }
                    PackageInfo info;
                    PackageManager pm = context.getPackageManager();
                    // From API 33 the overload that takes a flags object is used, with the flags
                    // built by Api33Helper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        info = pm.getPackageInfo(context.getPackageName(),
                                Api33Helper.packageInfoFlags());
                    } else {
                        info = pm.getPackageInfo(context.getPackageName(), 0);
                    }
                    ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
                    Long versionCode;
                    // getLongVersionCode exists from API 28; older releases only have the int
                    // versionCode, which is widened here to keep the reply's type the same.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = info.getLongVersionCode();
                    } else {
                        versionCode = (long) info.versionCode;
                    }
                    // Without a ConnectivityManager, the network is reported as metered.
                    boolean metered = cm == null || cm.isActiveNetworkMetered();
                    result.success(MapBuilders.mapOfPairs(new ValuePair("versionCode", versionCode), new ValuePair("metered", metered)));
                    return;
                case 109757182:
                    if (!method.equals("stage")) {
                        break;
                    }
                    Object urlArgument = call.argument("url");
                    // getClass() throws NullPointerException when the url argument is absent,
                    // before any thread starts; the outer catch rethrows it.
                    urlArgument.getClass();
                    final String url = (String) urlArgument;
                    // Staging runs on its own thread, off the main thread.
                    new Thread(new StageTask(this, url, result)).start();
                    return;
                case 951117504:
                    if (!method.equals("confirm")) {
                        break;
                    }
                    Intent intent = this.pendingIntent;
                    if (intent != null) {
                        // The field is cleared before launching, so each confirmation intent
                        // starts at most once. The reply is true when an intent was started and
                        // false when none was pending.
                        this.pendingIntent = null;
                        Activity activity = this.activity;
                        if (activity != null) {
                            activity.startActivity(intent);
                        } else {
                            Context context = this.context;
                            if (context == null) {
                                Checks.throwUninitialized("context");
                                throw null;
                            }
                            // Starting an activity from a non-activity context needs
                            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                    return;
                default:
                    break;
            }
            result.notImplemented();
        } catch (Throwable thrown) {
            // Checked exceptions, such as NameNotFoundException from getPackageInfo, leave through
            // sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // ---- Internals ----

    // Action of the app-local broadcast that carries the PackageInstaller status of committed
    // sessions; the receiver is registered against it when the engine attaches.
    public final String getStatusAction() {
        Context context = this.context;
        if (context == null) {
            Checks.throwUninitialized("context");
            throw null;
        }
        // The package-name prefix keeps the action unique to this app, giving
        // "<package>.hub_update.STATUS".
        return context.getPackageName() + ".hub_update.STATUS";
    }

    /**
     * Performs blocking network and disk I/O, so it has to run off the main thread. It returns the
     * id of a session that holds the whole APK, ready for commitSession.
     */
    public final int stageUpdate(String url) {
        try {
            PackageInstaller installer;
            // Clear stale sessions from previous attempts.
            Context context = this.context;
            if (context == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            PackageManager pm = context.getPackageManager();
            installer = pm.getPackageInstaller();
            Iterator<PackageInstaller.SessionInfo> sessionInfos = installer.getMySessions().iterator();
            while (sessionInfos.hasNext()) {
                PackageInstaller.SessionInfo sessionInfo = sessionInfos.next();
                try {
                    // Failures to abandon a session are ignored, so one bad leftover session does
                    // not stop staging.
                    installer.abandonSession(sessionInfo.getSessionId());
                } catch (Exception e) {
                }
            }

            // Session params.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            Context context2 = this.context;
            if (context2 == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            // Ties the session to this app's package, so the installer rejects an APK that
            // declares a different package.
            params.setAppPackageName(context2.getPackageName());
            // Extra session setup that needs API 31.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Api31Helper.configureSession(params);
            }

            // Stream the APK from the URL into a new session. The connection is always released,
            // and the session is abandoned if writing it fails.
            URLConnection openConnection = new URL(url).openConnection();
            HttpURLConnection conn = (HttpURLConnection) openConnection;
            // Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Ask caches for a fresh copy.
            conn.setRequestProperty("Cache-Control", "no-cache");

            try {
                // Any status other than 200 aborts before a session exists, so an HTTP failure
                // leaves nothing to abandon.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                long contentLength = conn.getContentLengthLong();
                long lastProgressMs = 0;
                // A missing length comes back as -1. The session size is then left unset, and the
                // same -1 is passed to openWrite as an unknown length.
                if (contentLength > 0) {
                    params.setSize(contentLength);
                }

                int sessionId = installer.createSession(params);
                try {
                    PackageInstaller.Session session = installer.openSession(sessionId);
                    try {
                        InputStream input = conn.getInputStream();
                        try {
                            // Writes the download as the entry named base.apk, starting at offset
                            // 0.
                            OutputStream output = session.openWrite("base.apk", 0L, contentLength);
                            try {
                                Handler handler = this.mainHandler;
                                byte[] buffer = new byte[65536];
                                long written = 0;
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                    written += read;
                                    long now = SystemClock.uptimeMillis();
                                    // Progress is throttled to one post per 200 ms of uptime.
                                    // lastProgressMs starts at 0, so the first chunk posts
                                    // immediately.
                                    if (now - lastProgressMs >= 200) {
                                        handler.post(new ProgressUpdate(this, written, contentLength));
                                        lastProgressMs = now;
                                    }
                                }
                                // A final post after the loop makes sure the last byte count is
                                // reported even when it fell inside the throttle window.
                                handler.post(new ProgressUpdate(this, written, contentLength));
                                // fsync flushes the written bytes to storage before the stream is
                                // closed.
                                session.fsync(output);
                            } catch (Throwable th) {
                                // Each resource is closed with the failure attached and the
                                // failure is then rethrown, so the output stream, the input stream
                                // and the session close innermost first.
                                Checks.closeWithCause(output, th);
                                throw th;
                            }
                            output.close();
                        } catch (Throwable th) {
                            Checks.closeWithCause(input, th);
                            throw th;
                        }
                        input.close();
                    } catch (Throwable th) {
                        Checks.closeWithCause(session, th);
                        throw th;
                    }
                    session.close();
                } catch (Exception e2) {
                    // An Exception raised once the session exists abandons that session before it
                    // is rethrown.
                    installer.abandonSession(sessionId);
                    throw e2;
                }
                return sessionId;
            } finally {
                conn.disconnect();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Commits a staged session; its result arrives as a broadcast on getStatusAction().
    public final void commitSession(int sessionId) {
        try {
            PackageInstaller installer;
            Intent intent = new Intent(getStatusAction());
            Context context = this.context;
            if (context == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            intent.setPackage(context.getPackageName());
            // From API 31 a PendingIntent must declare its mutability. It is mutable here so the
            // installer can add the status extras to the broadcast.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            Context context2 = this.context;
            if (context2 == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            // The session id doubles as the request code, so each session gets its own PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(context2, sessionId, intent, flags);
            Context context3 = this.context;
            if (context3 == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            installer = context3.getPackageManager().getPackageInstaller();
            PackageInstaller.Session session = installer.openSession(sessionId);
            try {
                session.commit(pending.getIntentSender());
            } catch (Throwable th) {
                Checks.closeWithCause(session, th);
                throw th;
            }
            // Closes the session with no cause after a successful commit.
            Checks.closeWithCause(session, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onAttachedToEngine(EngineBinding binding) {
        // The getClass() calls act as null checks on the binding and on its context.
        binding.getClass();
        Context applicationContext = binding.applicationContext;
        applicationContext.getClass();
        this.context = applicationContext;
        CallChannel channel = new CallChannel(binding.messenger, "hub_update", 1);
        this.channel = channel;
        channel.setHandler(this);
        IntentFilter intentFilter = new IntentFilter(getStatusAction());
        // From API 33, registration goes through ReceiverHelper; earlier releases use the
        // two-argument registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Context context = this.context;
            if (context == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            ReceiverHelper.register(context, this.statusReceiver, intentFilter);
            return;
        }
        Context context2 = this.context;
        if (context2 == null) {
            Checks.throwUninitialized("context");
            throw null;
        }
        context2.registerReceiver(this.statusReceiver, intentFilter);
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        binding.getClass();
        CallChannel channel = this.channel;
        if (channel != null) {
            // The handler is removed before the receiver is unregistered. A detach without a prior
            // attach fails on the channel check instead.
            channel.setHandler(null);
            Context context = this.context;
            if (context != null) {
                context.unregisterReceiver(this.statusReceiver);
            } else {
                Checks.throwUninitialized("context");
                throw null;
            }
        } else {
            Checks.throwUninitialized("channel");
            throw null;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass without a throws clause; the
        // declared RuntimeException return lets callers write throw sneakyThrow(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
