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

import kotlin.Unit;

// In-app APK self-update for Android, driven through the "hub_update" method channel:
//
//   stage(url)       → starts staging the APK at url on a background thread.
//   commit(session)  → commits a staged PackageInstaller session; its status is broadcast on
//                      getStatusAction().
//   confirm()        → starts the pending confirmation intent, if there is one.
//   info()           → reports the app's version code and whether the active network is metered.
public final class HubUpdatePlugin implements EnginePlugin, CallHandler, ActivityListener {
    public CallChannel channel;
    public Context context;
    // Confirmation intent waiting to be started by "confirm".
    public Intent pendingIntent;
    // Current activity, used to start the confirmation; null while detached.
    public Activity activity;
    // Download progress updates are posted to the main thread.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final StatusReceiver installProgressStreamHandler = new StatusReceiver(this);

    @Override
    public final void onDetachedFromActivity() {
        this.activity = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        binding.getClass();
        this.activity = (Activity) binding.activity;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        binding.getClass();
        this.activity = (Activity) binding.activity;
    }

    // ---- Method channel ----

    @Override
    public final void onMethodCall(ChannelCall call, CallResult result) {
        try {
            String method = (String) call.method;
            switch (method.hashCode()) {
                case -1354815177:
                    if (!method.equals("commit")) {
                        break;
                    }
                    try {
                        Object y = call.argument("session");
                        y.getClass();
                        commitSession(((Number) y).intValue());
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
                    if (Build.VERSION.SDK_INT >= 33) {
                        info = pm.getPackageInfo(context.getPackageName(),
                                Api33Helper.packageInfoFlags());
                    } else {
                        info = pm.getPackageInfo(context.getPackageName(), 0);
                    }
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
                    Long versionCode;
                    if (Build.VERSION.SDK_INT >= 28) {
                        versionCode = info.getLongVersionCode();
                    } else {
                        versionCode = (long) info.versionCode;
                    }
                    boolean metered = cm == null || cm.isActiveNetworkMetered();
                    result.success(MapBuilders.mapOfPairs(new ValuePair("versionCode", versionCode), new ValuePair("metered", metered)));
                    return;
                case 109757182:
                    if (!method.equals("stage")) {
                        break;
                    }
                    Object y = call.argument("url");
                    y.getClass();
                    final String url = (String) y;
                    // Staging runs on its own thread, off the main thread.
                    new Thread(new StageTask(this, url, result)).start();
                    return;
                case 951117504:
                    if (!method.equals("confirm")) {
                        break;
                    }
                    Intent intent = this.pendingIntent;
                    if (intent != null) {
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
        return context.getPackageName() + ".hub_update.STATUS";
    }

    public final int stageUpdate(String url) {
        try {
            PackageInstaller installer;
            // 1. Clear stale sessions from previous attempts.
            Context context = this.context;
            if (context == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            PackageManager pm = context.getPackageManager();
            installer = pm.getPackageInstaller();
            Iterator sessionInfos = installer.getMySessions().iterator();
            while (sessionInfos.hasNext()) {
                PackageInstaller.SessionInfo sessionInfo = (PackageInstaller.SessionInfo) sessionInfos.next();
                try {
                    installer.abandonSession(sessionInfo.getSessionId());
                } catch (Exception e) {
                }
            }

            // 2. Session params.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            Context context2 = this.context;
            if (context2 == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            params.setAppPackageName(context2.getPackageName());
            // Extra session setup that needs API 31.
            if (Build.VERSION.SDK_INT >= 31) {
                Api31Helper.configureSession(params);
            }

            // 3. Stream the APK from the URL into a new session. The connection is always released,
            //    and the session is abandoned if writing it fails.
            URLConnection openConnection = new URL(url).openConnection();
            openConnection.getClass();
            HttpURLConnection conn = (HttpURLConnection) openConnection;
            // Ask caches for a fresh copy.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Cache-Control", "no-cache");

            try {
                if (conn.getResponseCode() != 200) {
                    throw new IllegalStateException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                long bytesIn = conn.getContentLengthLong();
                long lastProgressMs = 0;
                if (bytesIn > 0) {
                    params.setSize(bytesIn);
                }

                int sessionId = installer.createSession(params);
                try {
                    PackageInstaller.Session session = installer.openSession(sessionId);
                    try {
                        InputStream input = conn.getInputStream();
                        try {
                            OutputStream output = session.openWrite("base.apk", 0L, bytesIn);
                            try {
                                Handler handler = this.mainHandler;
                                byte[] bArr = new byte[65536];
                                long written = 0;
                                while (true) {
                                    int read = input.read(bArr);
                                    if (read < 0) {
                                        break;
                                    }
                                    output.write(bArr, 0, read);
                                    written += read;
                                    long now = SystemClock.uptimeMillis();
                                    if (now - lastProgressMs >= 200) {
                                        handler.post(new ProgressUpdate(this, written, bytesIn));
                                        lastProgressMs = now;
                                    }
                                }
                                handler.post(new ProgressUpdate(this, written, bytesIn));
                                session.fsync(output);
                                Unit unit = Unit.INSTANCE;
                            } catch (Throwable th) {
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
            Intent intent2 = intent.setPackage(context.getPackageName());
            intent2.getClass();
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            Context context2 = this.context;
            if (context2 == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            // The session id doubles as the request code, so each session gets its own PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(context2, sessionId, intent2, flags);
            Context context3 = this.context;
            if (context3 == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            installer = context3.getPackageManager().getPackageInstaller();
            PackageInstaller.Session session = installer.openSession(sessionId);
            try {
                session.commit(pending.getIntentSender());
                Unit unit = Unit.INSTANCE;
            } catch (Throwable th) {
                Checks.closeWithCause(session, th);
                throw th;
            }
            Checks.closeWithCause(session, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onAttachedToEngine(EngineBinding binding) {
        binding.getClass();
        Context applicationContext = binding.applicationContext;
        applicationContext.getClass();
        this.context = applicationContext;
        CallChannel channel = new CallChannel(binding.messenger, "hub_update", 1);
        this.channel = channel;
        channel.setHandler(this);
        IntentFilter intentFilter = new IntentFilter(getStatusAction());
        if (Build.VERSION.SDK_INT >= 33) {
            Context context = this.context;
            if (context == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            ReceiverHelper.register(context, this.installProgressStreamHandler, intentFilter);
            return;
        }
        Context context2 = this.context;
        if (context2 == null) {
            Checks.throwUninitialized("context");
            throw null;
        }
        context2.registerReceiver(this.installProgressStreamHandler, intentFilter);
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        binding.getClass();
        CallChannel channel = this.channel;
        if (channel != null) {
            channel.setHandler(null);
            Context context = this.context;
            if (context != null) {
                context.unregisterReceiver(this.installProgressStreamHandler);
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
        throw (T) thrown;
    }
}
