package utility;

import app.data.AppDatabase;

/**
 * The application of every test (Robolectric takes "Test" + the manifest's application class): a
 * test starts with fresh app data, so the database singleton of an earlier test is dropped first.
 */
public class TestG extends G {

    @Override
    public void onCreate() {
        AppDatabase.instance = null;
        super.onCreate();
    }
}
