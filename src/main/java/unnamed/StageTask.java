package unnamed;

// Stages an update on its own thread and answers the "stage" call on the main thread.
public final class StageTask implements Runnable {
    public final HubUpdatePlugin plugin;
    public final String url;
    public final CallResult result;

    public StageTask(HubUpdatePlugin plugin, String url, CallResult result) {
        this.plugin = plugin;
        this.url = url;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            int sessionId = plugin.stageUpdate(url);
            plugin.mainHandler.post(() -> result.success(sessionId));
        } catch (Throwable thrown) {
            plugin.mainHandler.post(() -> result.error("stage", thrown.toString(), null));
        }
    }
}
