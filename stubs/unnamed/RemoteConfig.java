/* Stand-in for the remote-config service that the splash reads its ad settings from; no registry here serves it. */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Fetches key=value lines from the URL in the system property remote.config.url (a file: URL or
 * one on this machine) and makes them the active values.
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private Properties values = new Properties();
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private Long lastFetchMillis;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Completes on the main looper: true when new values were fetched and made active. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(fetch()));
        return source.getTask();
    }

    private boolean fetch() {
        long now = System.currentTimeMillis();
        String url = System.getProperty("remote.config.url");
        if (url == null
                || lastFetchMillis != null && now - lastFetchMillis < settings.getFetchInterval() * 1000) {
            return false;
        }
        Properties fetched = new Properties();
        try (InputStream in = new URL(url).openStream()) {
            fetched.load(in);
        } catch (IOException e) {
            return false;
        }
        values = fetched;
        lastFetchMillis = now;
        return true;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
