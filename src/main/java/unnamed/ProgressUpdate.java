package unnamed;

// Sends the download progress to the Dart side; posted to the main thread.
public final class ProgressUpdate implements Runnable {
    public final HubUpdatePlugin plugin;
    public final long written;
    public final long total;

    public ProgressUpdate(HubUpdatePlugin plugin, long written, long total) {
        this.plugin = plugin;
        this.written = written;
        this.total = total;
    }

    @Override
    public void run() {
        plugin.channel.invokeMethod("progress",
                MapBuilders.mapOfPairs(new ValuePair("written", written), new ValuePair("total", total)));
    }
}
