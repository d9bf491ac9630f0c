/* Stand-in for the remote-config service that the splash reads its ad settings from; no registry here serves it. */
package unnamed;

public interface CompletionListener<T> {
    void onComplete(Task<T> task);
}
