/* Stand-in for the remote-config service that the splash reads its ad settings from; no registry here serves it. */
package unnamed;

public class RemoteConfigSettings {
    private final long fetchInterval;

    private RemoteConfigSettings(long fetchInterval) {
        this.fetchInterval = fetchInterval;
    }

    /** Seconds after a good fetch during which fetching reads nothing again. */
    public long getFetchInterval() {
        return fetchInterval;
    }

    public static class Builder {
        // Twelve hours unless set.
        private long fetchInterval = 43200L;

        public Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(fetchInterval);
        }
    }
}
