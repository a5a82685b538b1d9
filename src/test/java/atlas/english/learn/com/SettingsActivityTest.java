package atlas.english.learn.com;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;

import utility.G;

/** The screens' shared base: its sound player. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void aMissingSoundFileIsNotStarted() {
        // As on a device, a player refuses a call its state does not allow (there it throws).
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        String path = G.context.getFilesDir() + "/missing.mp3";
        // setDataSource throws FileNotFoundException for this path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The player must return without starting.
        activity.playFileSound(path);
        // The value starts as true, so the assertion passes only if the callback runs and reports
        // false.
        boolean[] played = {true};
        activity.playFileSoundThen(path, 0, ok -> played[0] = ok);
        assertFalse(played[0]);
    }
}
