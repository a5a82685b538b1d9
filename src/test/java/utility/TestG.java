package utility;

import androidx.core.content.FileProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import app.data.AppDatabase;

/**
 * The application of every test (Robolectric takes "Test" + the manifest's application class). It
 * starts the manifest's FirebaseInitProvider and PicassoProvider, which Android creates before the
 * application and Robolectric's tests don't; and as a test starts with fresh app data (new folders), the database
 * singleton and FileProvider's cached folders of an earlier test are dropped first.
 */
public class TestG extends G {

    @Override
    public void onCreate() {
        // Cleared first, so nothing in onCreate reaches a helper bound to an earlier test's files.
        AppDatabase.instance = null;
        try {
            // sCache is FileProvider's private static map of roots; clearing it makes them read
            // again for the new data folder. If it is not found, the run stops at once.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Set up before super.onCreate, in the order Android would create them, so Firebase and
        // Picasso are ready when the application starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "atlas.english.learn.com.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "atlas.english.learn.com.com.squareup.picasso");
        super.onCreate();
    }
}
