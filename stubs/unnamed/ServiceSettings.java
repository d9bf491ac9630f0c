/* Stand-in for the remote-config service that the splash reads its ad settings from; no registry here serves it. */
package unnamed;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private boolean enabled;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
