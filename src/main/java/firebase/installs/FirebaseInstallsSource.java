package firebase.installs;

import D2.l_2;

/**
 * Supplies the installation ID and the auth token, each wrapped in l_2.
 */
public interface FirebaseInstallsSource {

    public l_2<String> getInstallationId();

    public l_2<com.google.firebase.installations.g_2> getAuthToken(boolean forceRefresh);
}
