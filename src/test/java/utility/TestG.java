package utility;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import app.data.AppDatabase;

/**
 * The application of every test (Robolectric takes "Test" + the manifest's application class). It
 * starts the manifest's FirebaseInitProvider, which Android creates before the application and
 * Robolectric's tests don't; and as a test starts with fresh app data, the database singleton of
 * an earlier test is dropped first.
 */
public class TestG extends G {

    @Override
    public void onCreate() {
        AppDatabase.instance = null;
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "atlas.english.learn.com.firebaseinitprovider");
        super.onCreate();
    }
}
