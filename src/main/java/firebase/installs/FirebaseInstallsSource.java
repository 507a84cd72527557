package firebase.installs;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * Supplies the installation ID and the auth token, each wrapped in a Task.
 */
public interface FirebaseInstallsSource {

    public Task<String> getInstallationId();

    public Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
