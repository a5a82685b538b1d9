package grammar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;
import server.StandInServer;
import testing.AppTests;
import utility.G;

/** What the grammar tests share: the host's setup, a purchase, the level's list and its rows. */
final class GrammarTests {

    /** Robolectric's MediaPlayer has no playback parameters; Android's has (the tip sets its speed). */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at 1x, so the reader's first speed tap shows 1.2X.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    private GrammarTests() {
    }

    /** Sounds of 11.5 s, storage granted, the stand-in server started. */
    static StandInServer setUp() throws IOException {
        // Every sound reports 11.5 s. The tip tests idle 13 s to play one to its end.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(11500, 0));
        // Storage is granted so lessons can be downloaded and extracted to the level path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppTests.startServer();
    }

    static GrammarActivity open(int level) {
        return Robolectric.buildActivity(GrammarActivity.class,
                new Intent(G.context, GrammarActivity.class).putExtra("KJKDALSKD", level)).setup().get();
    }

    /** The list's row at an adapter position (0 is the spacer, then the t_2 rows). */
    static View row(SettingsActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView makes holders only for measured, laid-out rows. The fixed 1000 × 4000 px
        // makes the early positions exist, or findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row (after the screen's one-second guard) and returns what it starts, once started. */
    static Intent tap(SettingsActivity activity, View row) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.findViewById(R.id.parent).performClick();
        // The start follows a download off the main thread, so it is polled. peek leaves it for
        // the get below.
        AppTests.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The lesson page of level 1's first grammar lesson, opened from the list (downloaded on the way). */
    static SecondPageGrammarActivity openFirstLesson(GrammarActivity list) {
        Intent lesson = tap(list, row(list, R.id.recyclerview, 1));
        SecondPageGrammarActivity page = Robolectric.buildActivity(SecondPageGrammarActivity.class, lesson).setup().get();
        // The page shows its two rows, tip and exercise, once its content is ready.
        AppTests.waitUntil(() -> ((android.view.ViewGroup) page.findViewById(R.id.parent)).getChildCount() == 2);
        // Waits out the page's one-second tap guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }
}
