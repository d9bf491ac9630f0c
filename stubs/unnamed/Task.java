/* Stand-in for the remote-config service that the splash reads its ad settings from; no registry here serves it. */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The result of a call that completes later; listeners run on the main looper. */
public class Task<T> {
    private final List<CompletionListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(Activity activity, CompletionListener<T> listener) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    void complete(T result) {
        this.result = result;
        complete = true;
        for (CompletionListener<T> listener : listeners) {
            listener.onComplete(this);
        }
    }
}
