/*
 * Checks AppDatabase against its bundled cdf.db asset. The first getInstance copies the asset into
 * the app's databases directory, and later opens keep their rows. The tests also cover the finders
 * returning the sample rows, dictionary search in both directions, a failed copy throwing an Error
 * and leaving no file, and a word grade being written along with a preference counter. To force a
 * fresh open, a test closes the database and sets the static instance field to null before calling
 * getInstance again.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import utility.G;

/** The database as the screens open it: AppDatabase.getInstance(G.context) over the cdf.db asset. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * The moveToFirst result is not checked, so an id with no row fails on getString.
     * try-with-resources closes the cursor.
     */
    private static String progress(AppDatabase db, int lessonId) {
        try (Cursor c = db.getReadableDatabase().rawQuery("select f_5 from t_2 where id = ?",
                new String[]{String.valueOf(lessonId)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void theAssetIsCopiedOnceAndProgressIsKept() {
        AppDatabase db = AppDatabase.getInstance(G.context);
        assertTrue(new File(G.context.getApplicationInfo().dataDir + "/databases/cdf.db").exists());
        // The progress value reads done#total and starts at 0 of 7.
        assertEquals("0#7", progress(db, 1));
        db.advanceLessonProgress(1);
        db.close();
        // Clearing the cached instance makes getInstance build a new object over the same file.
        // Reading 1#7 afterwards shows the asset was not copied over it again, since a new copy
        // would bring back 0#7.
        AppDatabase.instance = null;
        AppDatabase again = AppDatabase.getInstance(G.context);
        assertEquals("1#7", progress(again, 1));
        // One plus ten advances would make 11, but the count stays at the total of 7.
        for (int i = 0; i < 10; i++) again.advanceLessonProgress(1);
        assertEquals("progress stops at the lesson's total", "7#7", progress(again, 1));
    }

    @Test
    public void findersReturnTheSampleRows() {
        AppDatabase db = AppDatabase.getInstance(G.context);
        assertEquals(3, db.getMissionLessons(1).size());
        ArrayList<WordItem> words = db.getWordsByLesson(1, 1);
        assertEquals(13, words.size());
        assertEquals("I eat an #apple# every day.", words.get(0).getSentence());
        assertEquals("Which one is a cat?", db.findQ1Entry(1, 1, 1).getQuestion());
        assertEquals("I ___ a student.", db.findSentenceDetail(1, 1, 1).getQuestion());
        assertEquals("cat#dog#egg#book", db.findExerciseDetail(1, 1, 1).getOptions());
        assertEquals("book#cook#look#took", db.findReviewDetail(1, 1, 1).getOptions());
        assertEquals("I#have#an#apple@a#has", db.findListeningDetail(1, 1, 1).getWords());
        assertEquals("apple", db.findChoiceDetail(1, 1, 1).getWord());
        assertEquals("cat", db.findMatchDetail(1, 1, 1).getWord());
        assertEquals("This is a dog.", db.findGrammarDetail(1, 1, 1).getText());
        assertEquals("cat#dog#egg#book", db.findPhraseDetail(1, 1, 1).getChoices());
        assertEquals("large#warm#glad", db.findQ10Entry(1, 1, 1).getBottomWords());
        assertEquals("apple#egg#book#pen", db.findQ11Entry(1, 1, 1).getAnswers());
        assertEquals("an#an#a#the", db.findWordDetail(1, 1, 1).getAnswers());
        // An id with no row yields an object whose id is 0, not null.
        assertEquals(0, db.findWordDetail(9, 9, 9).getId());

        assertEquals("Animals", db.getIdiomCategories().get(0).getEnglish());
        assertEquals("It's raining cats and dogs", db.getIdiomsByCategory(1).get(0).getTitle());
        assertEquals("Practice makes perfect.", db.getAllProverbs().get(0).getEnglish());
        // The newest quote comes first, and its count is 2.
        assertEquals("quotes newest first", 2, db.getQuotes().get(0).getCount());
    }

    @Test
    public void dictionarySearchesBothWaysExactMatchesFirst() {
        AppDatabase db = AppDatabase.getInstance(G.context);
        // true searches English and returns entries carrying the Persian, while false searches the
        // other way. A term with no match gives an empty list.
        ArrayList<DictionaryEntry> english = db.searchDictionary(true, "book");
        assertEquals("کتاب", english.get(0).getPersian());
        ArrayList<DictionaryEntry> persian = db.searchDictionary(false, "کتاب");
        assertEquals("book", persian.get(0).getEnglish());
        assertTrue(db.searchDictionary(true, "zzz").isEmpty());
    }

    @Test
    public void aFailedFirstCopyStopsTheStartAndLeavesNoDatabase() {
        // Closing and deleting the file makes the next construction copy the asset again.
        AppDatabase.getInstance(G.context).close();
        G.context.deleteDatabase("cdf.db");
        // The bundled asset can't be read: the system's assets hold no cdf.db.
        Context noAsset = new ContextWrapper(G.context) {
            @Override
            public AssetManager getAssets() {
                // The system resources' assets hold no cdf.db, so opening the asset fails.
                return Resources.getSystem().getAssets();
            }
        };
        // This calls the constructor directly, bypassing the cached instance. assertThrows with
        // Error.class also accepts any subclass of Error.
        assertThrows(Error.class, () -> new AppDatabase(noAsset));
        // The failed copy must not leave a partial file that a later start would open as if it
        // were complete.
        assertFalse(new File(G.context.getApplicationInfo().dataDir + "/databases/cdf.db").exists());
    }

    @Test
    public void aWordsGradeIsWrittenAndCounted() {
        AppDatabase db = AppDatabase.getInstance(G.context);
        // Grade 2 with the key hard writes the grade and raises the hard counter in the
        // preferences file to 1. Regrading the word to 1 with the same key brings that counter
        // back to 0.
        db.updateWordField("f_10", "hard", 2, 1);
        assertEquals(2, db.getWordsWhere("f_10", 2).get(0).getStatus());
        assertEquals(1, G.context.getSharedPreferences("INCASLDXCVNQWKADSL", 0).getInt("hard", 0));
        db.updateWordField("f_10", "hard", 1, 1);
        assertEquals(0, G.context.getSharedPreferences("INCASLDXCVNQWKADSL", 0).getInt("hard", 0));
    }
}
