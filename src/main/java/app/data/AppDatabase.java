/*
 * Serves a prebuilt SQLite database, cdf.db, that ships in the app's assets, and reads words,
 * lesson progress, quiz rows, dictionary entries, idioms, proverbs and quotes from it, with a few
 * writes to word columns and lesson counters. getInstance builds one shared helper whose
 * constructor copies the asset into the databases directory when no file exists yet, so the copy
 * finishes before any query can run. Each query method opens the database through the helper, runs
 * raw SQL built from its arguments, maps rows into model objects and closes the cursor; single-row
 * lookups with no match return an object with no setters applied rather than null. Many text
 * columns pass through G.getPackedKey(...).decode, keyed by the row id or by 1. Lesson progress in
 * t_2 column f_5 is a "finished#total" string that several readers and advanceLessonProgress
 * share.
 */
package app.data;

import app.idioms.IdiomItem;
import app.idioms.ItemRecord;
import app.idioms.ProverbItem;
import app.idioms.CategoryItem;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import atlas.english.learn.com.SettingsActivity;

import model.Lesson;

import game.SentenceGameMissions;
import game.SentenceLessonAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import utility.G;

/**
 * Opens a prebuilt database rather than creating one: onCreate stays empty, and the schema and
 * rows come from the cdf.db asset copied in by prepareDatabase. Callers usually reach it through
 * getInstance, but the constructor is public, and each construction reruns the copy check and
 * resets the shared dbPath.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Directory that holds cdf.db. It ends in a slash so the file name can be appended directly,
     * and it is static, so every constructor call rewrites it.
     */
    private static String dbPath;
    /**
     * Kept so copyDatabaseFromAssets can open the asset.
     */
    private Context context;
    /**
     * Assigned in getInstance after the constructor returns, so it is still null while the first
     * object's prepareDatabase runs.
     */
    public static AppDatabase instance ;

    //create public static function that return singleton
    //by this function will return only one object from this class
    public static AppDatabase getInstance(Context context){
        // Builds the shared object lazily on the first call. Later calls return it and ignore
        // their context argument, so the first caller's context is the one kept.
        if (instance == null) {
            instance = new AppDatabase(context);
            Log.i("gggg" , "database not null");
        }

        return instance;
    }

    /**
     * Fixes the file name cdf.db and schema version 1, then makes sure the asset copy exists
     * before any query can run. Any IOException from the copy check is rethrown as an Error
     * carrying its message, so construction fails instead of returning a helper over a missing
     * file.
     */
    @SuppressLint("Range")
    public AppDatabase(final Context context) {
        super(context, "cdf.db", null, 1);
        this.context = context;
        // Built from the app's data directory as <dataDir>/databases/, the directory where
        // SQLiteOpenHelper keeps named databases, so the copied file is the one
        // getReadableDatabase later opens.
        dbPath = context.getApplicationInfo().dataDir + "/databases/";
        try {
            prepareDatabase();
        } catch (IOException e) {
            throw new Error(e.getMessage());
        }
    }

    /**
     * Reports whether the downloaded archive for one group and index is present, by file existence
     * only; size and contents are not checked. getIdiomCategories and getLessonSections use it to
     * mark rows as downloaded.
     */
    @SuppressLint("Range")
    private boolean isZipDownloaded(final int group, final int index) {

        String dest;
        // On Android 11 (R) and later, when G.getTargetSdk() is above 29, the directory comes from
        // G.levelDirectory(group); otherwise it is the shared external-storage folder
        // LearnEnglish/level_<group>/.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29)
            dest = G.levelDirectory(group);
        else
            dest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/level_" + group + "/";
        // Example: group 2 and index 5 on the external-storage branch give
        // <external>/LearnEnglish/level_2/file_5.zip.
        String zipName = "file_" + index + ".zip";

        File target = new File(dest + zipName);

        Log.i("wwwww", target.getAbsolutePath());

        return target.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is required method from SQLiteOpenHelper
        // because it is abtract in the parent class, we need override it here
        // But Since we are dealing with existing sqlite database which should be already present in our application, we don't need to create any tables here
        // Otherwise, You can run the create table query here
    }

    /**
     * Runs on every open. Turning write-ahead logging off keeps the database in rollback-journal
     * mode, so committed data lives in the single cdf.db file rather than partly in a -wal side
     * file.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    /**
     * Left empty. The constructor always passes version 1, and prepareDatabase copies the asset
     * only when no file exists, so a file already on the device is kept as it is and is never
     * migrated here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Check whether the database file already exists in the database path of the application
     */
    private boolean isDatabaseCopied(){
        // Tests only that a file named cdf.db exists under dbPath. An empty or partly written file
        // also counts as copied, which is why copyDatabaseFromAssets deletes the target when the
        // copy fails.
        try {
            String myPath=dbPath+"cdf.db";
            boolean exists= new File(myPath).exists();
            Log.i("gggg" ,"exist "+ exists);
            return exists;
        }catch (SQLiteException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites whatever file is at the target path, including the empty one that prepareDatabase
     * has just had SQLiteOpenHelper create.
     */
    private void copyDatabaseFromAssets() throws IOException {
        try {
            //Actual DB in side assets filter
            InputStream input = context.getAssets().open("cdf.db");
            //New Target DB file path
            String targetPath = dbPath + "cdf.db";
            //now assign OutputStream and set it to complete path
            OutputStream output = new FileOutputStream(targetPath);
            // Copies in 1 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            Log.i("gggg" ,"copy "+targetPath);
            output.flush();
            output.close();
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next start copies again.
            new File(dbPath + "cdf.db").delete();
            throw e;
        }
    }

    /**
     * Copy the database from our assests if required
     *
     * @throws IOException*/
    private void prepareDatabase() throws IOException {
        // Runs once per construction. When the file is missing, getReadableDatabase first makes
        // SQLiteOpenHelper create the databases directory and an empty cdf.db at version 1, and
        // the asset copy then writes over that file.
        boolean result = isDatabaseCopied();
        if (!result) {
            this.getReadableDatabase();
            try {
                // A failed copy removes the file and rethrows, so the Error below stops the start.
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("gggg" ,"not copy");
                throw new Error("database not copy");
            } finally {
               // Closes the connection to the empty file just created, so the next
               // getReadableDatabase reopens the path and sees the copied data. During the first
               // construction instance is still null, so the overridden close only releases memory
               // and closes this helper.
               close();
            }
        }
    }

    /**
     * Reads the level's final-exam row in t_3, lesson number 200, and returns its f_4, or 0 when
     * no such row exists. getLessonCounts treats a result of 1 as the exam being finished.
     */
    @SuppressLint("Range")
    private int getLessonFinalScore(final int group) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_3 where f_1 = " + group + " and f_2 = 200", null);
        int finalScore = 0;
        if (c.moveToFirst())
            finalScore = c.getInt(c.getColumnIndexOrThrow("f_4"));
        c.close();
        return finalScore;
    }

    /**
     * Looks up one q_12 row by group, lesson and index. Sentence and answers are decoded with the
     * fixed argument 1 to G.getPackedKey, not with the row id that findSentenceDetail and similar
     * loaders pass.
     */
    public WordDetail findWordDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_12 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        WordDetail wordDetail = new WordDetail();
        if (c.moveToFirst()) {
            wordDetail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            wordDetail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            wordDetail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            wordDetail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            wordDetail.setSoundId(c.getInt(c.getColumnIndexOrThrow("f_7")));
            wordDetail.setSentence(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
            wordDetail.setAnswers(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_5"))));
            wordDetail.setDescription(c.getString(c.getColumnIndexOrThrow("f_6")));

            Log.i("ffff", "" + wordDetail.getSentence() + " : " + wordDetail.getAnswers());

        }
        c.close();

        return wordDetail;
    }


    /**
     * Uses the same lookup pattern on q_2. Only the question in f_4 is decoded; sound, options and
     * description are stored as read.
     */
    public SentenceDetail findSentenceDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_2 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        SentenceDetail detail = new SentenceDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            // setId must come before this line, because the key argument is detail.getId(), the
            // row id just stored. Moving the setters around would decode with whatever id a new
            // SentenceDetail starts with.
            detail.setQuestion(G.getPackedKey(detail.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
            detail.setSound(c.getString(c.getColumnIndexOrThrow("f_5")));
            detail.setOptions(c.getString(c.getColumnIndexOrThrow("f_6")));
            detail.setDescription(c.getString(c.getColumnIndexOrThrow("f_7")));
        }
        c.close();

        return detail;
    }

    /**
     * Reads q_3 by group, lesson and index. f_4 is read as an integer image reference and f_5 as
     * the raw options string, with nothing decoded.
     */
    public ExerciseDetail findExerciseDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_3 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        ExerciseDetail detail = new ExerciseDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setImage(c.getInt(c.getColumnIndexOrThrow("f_4")));
            detail.setOptions(c.getString(c.getColumnIndexOrThrow("f_5")));
        }
        c.close();

        return detail;
    }

    /**
     * Returns matches in two blocks. The first holds rows whose column matches target under SQLite
     * LIKE, which ignores ASCII case and still treats any % or _ inside target as wildcards. When
     * there are substring matches, a separator entry follows, then up to 50 rows containing
     * target.
     */
    @SuppressLint("Range")
    public ArrayList<DictionaryEntry> searchDictionary(final boolean english, final String target) {

        SQLiteDatabase db = getReadableDatabase();
        String tableName = "dic_fa";
        String tagName = "fa";
        // english selects the dic_en table and its en column; otherwise dic_fa and fa are
        // searched. Both tables need en and fa columns, since every row reads both.
        if (english) {
            tableName = "dic_en";
            tagName = "en";
        }
        String query = "select * from " + tableName + " where " + tagName + " LIKE ?";
        // target is bound as a query argument rather than placed in the SQL text; the trailing
        // null is the cancellation signal.
        Cursor c = db.rawQuery(query, new String[]{target}, null);
        // Wrapping target in % turns the second query into a substring search. Example: target cat
        // finds rows equal to cat in the first block, and rows such as catch or locate in the
        // second.
        String arg = "%" + target + "%";

        ArrayList<DictionaryEntry> entries = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                DictionaryEntry entry = new DictionaryEntry();
                entry.setEnglish(c.getString(c.getColumnIndexOrThrow("en")));
                entry.setPersian(c.getString(c.getColumnIndexOrThrow("fa")));
                entries.add(entry);
            } while (c.moveToNext());
        }
        c.close();
        query = "select * from " + tableName + " where " + tagName + " LIKE ? limit 50";
        c = db.rawQuery(query, new String[]{arg}, null);

        // The separator is added only when the substring query returned rows, so no separator
        // follows an empty second block; the whole list is empty when neither query matches.
        if (c.getCount() != 0) {
            DictionaryEntry separatorEntry = new DictionaryEntry();
            separatorEntry.setSeparator(true);
            entries.add(separatorEntry);
        }

        if (c.moveToFirst()) {
            do {
                DictionaryEntry entry = new DictionaryEntry();
                entry.setEnglish(c.getString(c.getColumnIndexOrThrow("en")));
                entry.setPersian(c.getString(c.getColumnIndexOrThrow("fa")));
                entries.add(entry);
            } while (c.moveToNext());
        }
        c.close();

        return entries;
    }

    /**
     * Reads one q_4 row into a ListenItem. f_4 is an integer audio id, and no column is decoded.
     */
    public ListenItem findReviewDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_4 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        ListenItem detail = new ListenItem();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setAudioId(c.getInt(c.getColumnIndexOrThrow("f_4")));
            detail.setDescription(c.getString(c.getColumnIndexOrThrow("f_5")));
            detail.setOptions(c.getString(c.getColumnIndexOrThrow("f_6")));
            detail.setExplanation(c.getString(c.getColumnIndexOrThrow("f_7")));
        }
        c.close();

        return detail;
    }
    /**
     * Reads q_5. Only the word list in f_6 is decoded, keyed by the row id set a few lines
     * earlier.
     */
    public ListeningDetail findListeningDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_5 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        ListeningDetail detail = new ListeningDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setAudioId(c.getInt(c.getColumnIndexOrThrow("f_4")));
            detail.setMeaning(c.getString(c.getColumnIndexOrThrow("f_5")));
            detail.setWords(G.getPackedKey(detail.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_6"))));

        }
        c.close();

        return detail;
    }
    /**
     * Reads q_6. The word in f_4 is decoded with the row id, while letter data, sound id and
     * meaning are taken as stored.
     */
    public ChoiceDetail findChoiceDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_6 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        ChoiceDetail detail = new ChoiceDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setWord(G.getPackedKey(detail.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
            detail.setLetterData(c.getString(c.getColumnIndexOrThrow("f_5")));
            detail.setSoundId(c.getInt(c.getColumnIndexOrThrow("f_6")));
            detail.setMeaning(c.getString(c.getColumnIndexOrThrow("f_7")));

        }
        c.close();

        return detail;
    }


    /**
     * Reads q_7 with no decoding. The sound and image references in f_5 and f_6 are integers
     * passed to setSoundName and setImageName.
     */
    public MatchDetail findMatchDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_7 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        MatchDetail detail = new MatchDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setWord(c.getString(c.getColumnIndexOrThrow("f_4")));
            detail.setSoundName(c.getInt(c.getColumnIndexOrThrow("f_5")));
            detail.setImageName(c.getInt(c.getColumnIndexOrThrow("f_6")));

        }
        c.close();

        return detail;
    }

    /**
     * Reads q_8. Columns are mapped out of order: f_8 becomes the description and f_7 the decoded
     * text, which is set last but still after setId, since its key needs the id.
     */
    public GrammarDetail findGrammarDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_8 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        GrammarDetail detail = new GrammarDetail();

        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setImage(c.getInt(c.getColumnIndexOrThrow("f_4")));
            detail.setSoundId(c.getInt(c.getColumnIndexOrThrow("f_5")));
            detail.setAnswer(c.getString(c.getColumnIndexOrThrow("f_6")));
            detail.setDescription(c.getString(c.getColumnIndexOrThrow("f_8")));
            detail.setText(G.getPackedKey(detail.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_7"))));

        }
        c.close();

        return detail;
    }

    /**
     * Reads q_9 into a MatchItem. Image ids and choices are raw strings, and their format is left
     * to the caller.
     */
    public MatchItem findPhraseDetail(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_9 " +
                "where f_1 = " + group + " and f_2 = " + lesson + " and f_3 = " + index, null);
        MatchItem detail = new MatchItem();

        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setImageIds(c.getString(c.getColumnIndexOrThrow("f_4")));
            detail.setChoices(c.getString(c.getColumnIndexOrThrow("f_5")));

        }
        c.close();

        return detail;
    }

    /**
     * Loads every t_4 word of one group and lesson in the order the database returns them. The
     * three display flags are copied onto each item unchanged. Word, meaning, sentence and
     * sentence meaning are each decoded with the row's own id.
     */
    public ArrayList<WordItem> getWordItems(final int group,
                                            final int lesson,
                                            boolean meanEnabled,
                                            boolean soundEnabled,
                                            boolean phoneticEnabled,
                                            boolean boldSentence) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_1 = " + group + " and f_2 = " + lesson, null);

        ArrayList<WordItem> wordItems = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                WordItem wordItem = new WordItem();
                wordItem.setMean(meanEnabled);
                wordItem.setSound(soundEnabled);
                wordItem.setPhonetic(phoneticEnabled);
                wordItem.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                wordItem.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
                wordItem.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                wordItem.setWord(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_3"))));
                wordItem.setMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
                String sentance = G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_5")));
                // '#' markers are bolded only when boldSentence is set. The other word loaders
                // always bold them.
                if (boldSentence)
                    sentance = SettingsActivity.boldBetweenHashes(sentance);
                wordItem.setSentence(sentance);
                wordItem.setSentenceMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_6"))));
                wordItem.setNote(c.getString(c.getColumnIndexOrThrow("f_7")));
                wordItem.setImage(c.getString(c.getColumnIndexOrThrow("f_8")));
                // f_11 (extra) and f_9 (favourite) are read only by this loader;
                // getWordItemsByScore and getWordsWhere leave both unset.
                wordItem.setExtra(c.getString(c.getColumnIndexOrThrow("f_11")));
                int favoriteCode = c.getInt(c.getColumnIndexOrThrow("f_9"));
                wordItem.setStatus(c.getInt(c.getColumnIndexOrThrow("f_10")));

                // Only an f_9 value of 1 means the word is a favourite.
                if (favoriteCode == 1)
                    wordItem.setFavorite(true);
                else
                    wordItem.setFavorite(false);

                wordItems.add(wordItem);

            } while (c.moveToNext());
        }
        c.close();

        return wordItems;
    }
    /**
     * Returns the first t_3 row for the group and lesson, or an ExamResult with no setters applied
     * when there is none. f_4 feeds the status and f_3 the content. getLessonSections calls this
     * with lesson 200 to read a level's final exam.
     */
    public ExamResult getLessonProgress(final int group, final int lesson) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_3 where f_1 = " + group + " and f_2 = " + lesson, null);
        ExamResult result = new ExamResult();
        if (c.moveToFirst()) {
            result.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            result.setLevel(c.getInt(c.getColumnIndexOrThrow("f_1")));
            result.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            result.setStatus(c.getInt(c.getColumnIndexOrThrow(("f_4"))));
            result.setContent(c.getString(c.getColumnIndexOrThrow("f_3")));
            result.setType(c.getInt(c.getColumnIndexOrThrow("f_5")));
        }
        c.close();

        return result;
    }
    /**
     * Uses the same mapping as getWordItems, but only for rows whose f_10 equals score. Sentences
     * always go through boldBetweenHashes, and the display flags, extra and favourite are not set.
     */
    public ArrayList<WordItem> getWordItemsByScore(final int group, final int lesson, final int score) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_1 = " + group + " and f_2 = " + lesson + " and f_10 = " + score, null);

        ArrayList<WordItem> wordItems = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                WordItem wordItem = new WordItem();
                wordItem.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                wordItem.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
                wordItem.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                wordItem.setWord(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_3"))));
                wordItem.setMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
                String sentance = G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_5")));
                sentance = SettingsActivity.boldBetweenHashes(sentance);
                wordItem.setSentence(sentance);
                wordItem.setSentenceMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_6"))));
                wordItem.setNote(c.getString(c.getColumnIndexOrThrow("f_7")));
                wordItem.setImage(c.getString(c.getColumnIndexOrThrow("f_8")));
                wordItem.setStatus(c.getInt(c.getColumnIndexOrThrow("f_10")));
                wordItems.add(wordItem);

            } while (c.moveToNext());
        }
        c.close();

        return wordItems;
    }

    /**
     * Returns decoded values of one t_4 column, in random order, for rows whose id is not in
     * excludedIds. Up to count * 3 rows are fetched, so a caller asking for 4 gets at most 12
     * values to choose from.
     */
    public ArrayList<String> getRandomWordsExcluding(final int[] excludedIds, final String field, final int count) {

        String idList = "";
        // Builds a comma list: {3, 7, 9} gives "3,7,9," and the substring below drops the trailing
        // comma. excludedIds must hold at least one id, since the trim always removes one
        // character.
        for (int id : excludedIds ) {
            idList += id;
            idList += ",";
        }
        idList = idList.substring(0, idList.length() - 1);

        SQLiteDatabase db = getReadableDatabase();
        // field is placed into the SQL as a column name and must name a text column of t_4. id is
        // selected alongside it because each value is decoded with its own row's id.
        Cursor c = db.rawQuery("select id, " + field + " from t_4 where id not in (" + idList + ") order by random() limit " + count * 3, null);
        ArrayList<String> words = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                words.add(G.getPackedKey(id).decode(c.getString(c.getColumnIndexOrThrow(field))) );

            } while (c.moveToNext());
        }
        c.close();
        return words;
    }

    /**
     * Picks count t_4 words with f_10 >= 0, sorted by f_10. order is appended straight after f_10
     * with no space, so it must carry its own leading space, for example " desc"; an empty string
     * gives ascending order. The subquery shuffles the rows first, and only id, word (f_3) and
     * meaning (f_4) are filled in.
     */
    public ArrayList<WordItem> getRandomWordsOrdered(final int count, String order) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select id, " +
                "f_3, f_4 from (select * from t_4 where f_10 >= 0 order by random()) order by f_10" + order + " limit " + count , null);
        ArrayList<WordItem> words = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                WordItem wordItem = new WordItem();
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                wordItem.setId(id);
                wordItem.setWord(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_3"))));
                wordItem.setMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
                words.add(wordItem);
            } while (c.moveToNext());
        }
        c.close();
        return words;
    }

    /**
     * Adds one finished step to a t_2 lesson's f_5 counter, stored as finished#total. Example:
     * "3#10" becomes "4#10", while at "10#10" the new count would pass the total, so nothing is
     * written and the counter stays at its cap. A lessonId with no row changes nothing.
     */
    public void advanceLessonProgress(final int lessonId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select f_5 from t_2 where "+"id" +"="+lessonId, null);

        if (c.moveToFirst()) {
            // f_5 must hold two integers around '#'; any other content throws while parsing.
            String tempString = c.getString(c.getColumnIndexOrThrow("f_5"));
            String[] tempArray = tempString.split("#");
            int finished = Integer.parseInt(tempArray[0]);
            int total = Integer.parseInt(tempArray[1]);
            finished++;
            if (finished <= total) {
                tempString = String.valueOf(finished) + "#" + total;
                ContentValues editedRow = new ContentValues();
                editedRow.put("f_5", tempString);
                // The read used the readable handle and the write goes through
                // getWritableDatabase. Both come from this helper, so the update lands in the same
                // cdf.db file.
                getWritableDatabase().update("t_2", editedRow, "id" + "=" + lessonId, null);
            }
        }
        c.close();
    }

    /**
     * Writes value into one column of the t_4 row with the given id. When key is non-empty, it
     * also adjusts a counter in the private preferences file named below. A value of 1 lowers the
     * counter by one but not below 0; any other value raises it. Example: counter 2 with value 1
     * becomes 1, counter 0 with value 1 stays 0, and counter 0 with value 0 becomes 1.
     */
    public void updateWordField(final String field, final String key, final int value, final int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues editedRow = new ContentValues();
        editedRow.put(field, value);
        db.update("t_4", editedRow, "id" + "=" + id, null);

        if (!key.equals("")) {
            SharedPreferences preferences = G.context.getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE);
            int temp = preferences.getInt(key, 0);
            if (value == 1) {
                if (temp > 0)
                    temp--;
            } else {
                temp++;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, temp);
            // apply saves the preference asynchronously. A read right after sees the in-memory
            // value while the disk write may still be pending.
            editor.apply();
        }
    }
    /**
     * Loads full t_4 words where the named column equals value, for example f_10 with value 2.
     * condition is placed into the SQL as a column name. Sentences are always bolded, and extra
     * and favourite are not read.
     */
    public ArrayList<WordItem> getWordsWhere(final String condition, final int value) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where " + condition +" = "+ value, null);
        ArrayList<WordItem> words = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                WordItem wordItem = new WordItem();
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                wordItem.setId(id);
                wordItem.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
                wordItem.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                wordItem.setWord(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_3"))));
                wordItem.setMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
                String sentance = G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_5")));
                sentance = SettingsActivity.boldBetweenHashes(sentance);
                wordItem.setSentence(sentance);
                wordItem.setSentenceMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_6"))));
                wordItem.setNote(c.getString(c.getColumnIndexOrThrow("f_7")));
                wordItem.setImage(c.getString(c.getColumnIndexOrThrow("f_8")));
                wordItem.setStatus(c.getInt(c.getColumnIndexOrThrow("f_10")));

                words.add(wordItem);
            } while (c.moveToNext());
        }
        c.close();
        return words;
    }

    /**
     * Returns one group and lesson's words with only id, group, lesson and the decoded sentence
     * pair filled in. Word and meaning are not read, and sentences are not passed through
     * boldBetweenHashes.
     */
    public ArrayList<WordItem> getWordsByLesson(final int group , final int lesson) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_1 = "+group +" and f_2 = " + lesson, null);
        ArrayList<WordItem> words = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                WordItem wordItem = new WordItem();
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                wordItem.setId(id);
                wordItem.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
                wordItem.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                wordItem.setSentence(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_5"))));
                wordItem.setSentenceMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_6"))));
                words.add(wordItem);
            } while (c.moveToNext());
        }
        c.close();
        return words;
    }
    /**
     * Returns all words of a group with word, meaning and the sentence pair decoded and unbolded;
     * the lesson number is not set on the items.
     */
    public ArrayList<WordItem> getWordsByLevel(final int group) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_1 = "+group , null);
        ArrayList<WordItem> words = new ArrayList<>();
        if (c.moveToFirst()) {
            do {

                WordItem wordItem = new WordItem();
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                wordItem.setId(id);
                wordItem.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
                wordItem.setWord(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_3"))));
                wordItem.setMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
                wordItem.setSentence(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_5"))));
                wordItem.setSentenceMeaning(G.getPackedKey(wordItem.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_6"))));
                words.add(wordItem);

            } while (c.moveToNext());
        }
        c.close();
        return words;
    }

    /**
     * Returns each word of a group as "word#meaning", with both halves decoded using the row id.
     */
    public ArrayList<String> getWordPairs(final int group) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_1 = "+group , null);
        ArrayList<String> wordPairs = new ArrayList<>();
        if (c.moveToFirst()) {
            do {

                String pair;
                int id = c.getInt(c.getColumnIndexOrThrow("id"));
                pair = G.getPackedKey(id).decode(c.getString(c.getColumnIndexOrThrow("f_3"))) + "#" +
                        G.getPackedKey(id).decode(c.getString(c.getColumnIndexOrThrow("f_4")));

                wordPairs.add(pair);

            } while (c.moveToNext());
        }
        c.close();
        return wordPairs;
    }
    /**
     * Reads the t_5 rows for one group, lesson and index. Here group, lesson and index sit in f_2
     * to f_4, one column later than in the q_ tables, and f_1 holds an item number. Text is
     * decoded with the fixed argument 1, f_6 is a type code and f_7 an integer passed to
     * setSecond.
     */
    public ArrayList<ContentItem> getScoreItems(final int group,
                                                final int lesson,
                                                final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_5 " +
                "where f_2 = " + group + " and f_3 = " + lesson + " and f_4 = "+index, null);

        ArrayList<ContentItem> items = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ContentItem item = new ContentItem();
                item.setNumber(c.getInt(c.getColumnIndexOrThrow("f_1")));
                item.setGroup(c.getInt(c.getColumnIndexOrThrow("f_2")));
                item.setLesson(c.getInt(c.getColumnIndexOrThrow("f_3")));
                item.setIndex(c.getInt(c.getColumnIndexOrThrow("f_4")));
                item.setText(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_5"))));
                Log.i("ffff", c.getString(c.getColumnIndexOrThrow("f_5")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("f_6")));
                item.setSecond(c.getInt(c.getColumnIndexOrThrow("f_7")));
                items.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }
    /**
     * prepareDatabase also calls this. releaseMemory asks SQLite to free what memory it can before
     * the helper closes its own connection, and a later getReadableDatabase opens it again.
     */
    @Override
    public synchronized void close() {
        // closing the singleton from itself would recurse forever
        if (instance != null && instance != this)
            instance.close();
        SQLiteDatabase.releaseMemory();
        super.close();
    }
    /**
     * Returns the ids of t_4 rows whose named column equals 1. As in getWordsWhere, flag is placed
     * into the SQL as a column name.
     */
    public ArrayList<Integer> getIdsWithFlag(final String flag) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_4 where " + flag +" = 1", null);
        ArrayList<Integer> ids = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                Log.i("ddddd", cursor.getInt(cursor.getColumnIndexOrThrow("id")) + "");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }
    /**
     * An id of 0 picks one random t_idiom_list row; any other id selects that row. With no match,
     * the ItemRecord comes back with no setters applied. The row id is stored as the position and
     * f_7 as the total count.
     */
    @SuppressLint("Range")
    public ItemRecord getRandomIdiom(final int id) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;

        if (id == 0)
            cursor = db.rawQuery("select * from t_idiom_list order by random() limit 1", null);
        else
            cursor = db.rawQuery("select * from t_idiom_list where id = " + id, null);

        ItemRecord wordRecord = new ItemRecord();
        if (cursor.moveToFirst()) {
            wordRecord.setTitle(G.getPackedKey(1).decode(cursor.getString(cursor.getColumnIndexOrThrow("f_1"))));
            wordRecord.setTitleFa(cursor.getString(cursor.getColumnIndexOrThrow("f_2")));
            wordRecord.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("f_4")));
            wordRecord.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            wordRecord.setTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("f_7")));
            wordRecord.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("f_5")));
        }
        cursor.close();

        return wordRecord;
    }

    /**
     * Returns the f_1 title of a t_idioms_category row, or the four-letter string "null", not a
     * null reference, when the id has no row.
     */
    public String getCategoryName(final int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select f_1 from t_idioms_category where id =" + id, null);
        String title = "null";

        if (cursor.moveToFirst())

            title = cursor.getString(cursor.getColumnIndexOrThrow("f_1"));

        cursor.close();
        return title;
    }
    /**
     * Lists all idiom categories with their word count from f_3. Each category's downloaded flag
     * checks the archive for group 20 with the category id as the index, so category 3 is looked
     * up as file_3.zip under level 20.
     */
    public ArrayList<IdiomItem> getIdiomCategories() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor =db.rawQuery("select * from t_idioms_category", null);
        ArrayList<IdiomItem> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                IdiomItem item = new IdiomItem();

                item.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                item.setWordCount(cursor.getInt(cursor.getColumnIndexOrThrow("f_3")));

                item.setEnglish(cursor.getString(cursor.getColumnIndexOrThrow("f_1")));
                item.setPersian(cursor.getString(cursor.getColumnIndexOrThrow("f_2")));
                boolean down = isZipDownloaded(20, item.getNumber());

                item.setDownloaded(down);

                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
    /**
     * Lists the idioms whose f_5 equals the given category. Unlike getRandomIdiom and
     * getFlaggedIdioms, the total count here is a running 1-based position within the result (1
     * for the first row, 2 for the next), not the stored f_7.
     */
    public ArrayList<ItemRecord> getIdiomsByCategory(final int lesson) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_idiom_list where f_5=" + lesson, null);

        ArrayList<ItemRecord> wordItems = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int cnt = 1;
            do {
                ItemRecord wordRecord = new ItemRecord();
                wordRecord.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                wordRecord.setSize(cursor.getInt(cursor.getColumnIndexOrThrow("f_6")));
                wordRecord.setTitle(G.getPackedKey(1).decode(cursor.getString(cursor.getColumnIndexOrThrow("f_1"))));
                wordRecord.setTitleFa(cursor.getString(cursor.getColumnIndexOrThrow("f_2")));
                wordRecord.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("f_4")));
                wordRecord.setSubtitle(G.getPackedKey(1).decode(cursor.getString(cursor.getColumnIndexOrThrow("f_3"))));
                wordRecord.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("f_5")));
                wordRecord.setTotalCount(cnt++);

                wordItems.add(wordRecord);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return wordItems;
    }

    /**
     * Returns the f_2 lesson number of every t_2 row, not its id. Lesson numbers repeat across
     * groups, so the list can hold duplicates.
     */
    @SuppressLint("Range")
    public ArrayList<Integer> getLessonIds() {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_2" , null);
        ArrayList<Integer> ids = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {

                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("f_2")));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return ids;
    }

    /**
     * Returns idioms with f_6 = 1. The same column feeds setSize, so every returned record has
     * size 1. Title and subtitle are decoded with the fixed argument 1.
     */
    public ArrayList<ItemRecord> getFlaggedIdioms() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_idiom_list where f_6=" + 1, null);

        ArrayList<ItemRecord> wordItems = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ItemRecord wordRecord = new ItemRecord();
                wordRecord.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                wordRecord.setSize(cursor.getInt(cursor.getColumnIndexOrThrow("f_6")));
                wordRecord.setTitle(G.getPackedKey(1).decode(cursor.getString(cursor.getColumnIndexOrThrow("f_1"))));
                wordRecord.setTitleFa(cursor.getString(cursor.getColumnIndexOrThrow("f_2")));
                wordRecord.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("f_4")));
                wordRecord.setSubtitle(G.getPackedKey(1).decode(cursor.getString(cursor.getColumnIndexOrThrow("f_3"))));
                wordRecord.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("f_5")));
                wordRecord.setTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("f_7")));

                wordItems.add(wordRecord);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return wordItems;
    }
    /**
     * Lists regular lessons (f_2 below 100) whose t_3 row has f_4 = 1 and f_5 = 1, joined to t_2
     * for the title. The subquery gathers the f_10 values of that lesson's t_4 words into one
     * comma-separated list, which the loop tallies.
     */
    public ArrayList<LessonEntry> getCountedLessons() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select t_3.id, t_3.f_1, t_3.f_2, t_3.f_3 as count, t_2.f_3 as title," +
                "(select group_concat(f_10) from t_4 where t_4.f_1 = t_3.f_1 and t_4.f_2 = t_3.f_2) as list " +
                "from t_3 , t_2 " +
                "where  t_3.f_2 < 100 and t_3.f_4=1 and t_3.f_5 = 1 " +
                "and t_2.f_1 = t_3.f_1 and t_2.f_2 = t_3.f_2" , null);

        ArrayList<LessonEntry> lessons = new ArrayList<>();

        int currentLevel = 0;

        if (c.moveToFirst()) {
            do {
                LessonEntry lesson = new LessonEntry();
                lesson.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                lesson.setLevel(c.getInt(c.getColumnIndexOrThrow("f_1")));
                lesson.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                lesson.setCount(c.getInt(c.getColumnIndexOrThrow("count")));
                lesson.setTitle(c.getString(c.getColumnIndexOrThrow("title")));

                // Each selected lesson needs at least one t_4 row, because group_concat over no
                // rows gives NULL and split would then fail.
                String cat = c.getString(c.getColumnIndexOrThrow("list"));

                String[] tokens = cat.split(",");
                int d = 0;
                int n = 0;
                int g = 0;

                // Counts the tokens 0, 1 and 2 into d, n and g and skips any other value such as
                // -1. Example: "0,2,-1,0" gives {2, 0, 1}.
                for (String tok : tokens) {
                    Log.i("dddd", tok);
                    switch (tok) {
                        case "0":
                            d++;
                            break;
                        case "1":
                            n++;
                            break;
                        case "2":
                            g++;
                            break;
                    }
                }
                lesson.setStatusCounts(new int[]{d, n, g});

                // A header entry with id -100 and only its level set goes before the first lesson
                // of each level. currentLevel starts at 0, so the first row always gets one. There
                // is no ORDER BY, so headers line up only when rows arrive grouped by level.
                if (lesson.getLevel() != currentLevel) {
                    currentLevel = lesson.getLevel();
                    LessonEntry levelHeader = new LessonEntry();
                    levelHeader.setLevel(lesson.getLevel());
                    levelHeader.setId(-100);
                    lessons.add(levelHeader);
                }
                lessons.add(lesson);
            } while (c.moveToNext());
        }
        c.close();

        return lessons;
    }
    /**
     * Works like getLessonProgress but returns every t_3 row for the group and lesson, or an empty
     * list when there are none.
     */
    public ArrayList<ExamResult> getLessonItems(final int group, final int lesson) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_3 where f_1 = " + group + " and f_2 = " + lesson, null);
        ArrayList<ExamResult> lessonItems = new ArrayList<>();
        if (c.moveToFirst())
        {
            do {
                ExamResult item = new ExamResult();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setLevel(c.getInt(c.getColumnIndexOrThrow("f_1")));
                item.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                item.setStatus(c.getInt(c.getColumnIndexOrThrow(("f_4"))));
                item.setContent(c.getString(c.getColumnIndexOrThrow("f_3")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("f_5")));
                lessonItems.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return lessonItems;
    }

    /**
     * Returns {total, finished} summed over a group's t_2 progress counters, with one extra slot
     * for the level's final exam. Example: counters "3#10" and "5#8" give total 19 and finished 8,
     * or 9 when getLessonFinalScore(group) is 1. With no matching rows the result stays {0, 0} and
     * the exam is not counted.
     */
    @SuppressLint("Range")
    public int[] getLessonCounts(final int group, String difficultyToShow) {

        String difficulty = "";
        // word_lessons keeps lesson numbers below 300 and grammar_lessons those above 300. Any
        // other value leaves difficulty empty, so the clause reads "where f_2 and f_1 = ...",
        // which SQLite treats as f_2 being non-zero.
        if (difficultyToShow.equals("word_lessons"))
            difficulty = " < 300";
        else if (difficultyToShow.equals("grammar_lessons"))
            difficulty = " > 300";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select f_5 from t_2 where f_2" + difficulty + " and f_1 = " + group, null);
        int[] result = new int[2];
        if (cursor.moveToFirst()) {
            int total = 0;
            int finished = 0;
            do {
                String counters = cursor.getString(cursor.getColumnIndexOrThrow("f_5"));
                String[] elements = counters.split("#");
                finished += Integer.parseInt(elements[0]);
                total += Integer.parseInt(elements[1]);
            } while (cursor.moveToNext());
            total++;
            if (getLessonFinalScore(group) == 1)
                finished++;
            result[0] = total;
            result[1] = finished;
        }
        cursor.close();


        return result;
    }

    /**
     * Returns the lessons of one group numbered above lesson, with progress split from each f_5
     * finished#total counter. The total is stored both as max progress and as total.
     */
    public ArrayList<LessonEntry> getLessonsAfter(final int group, final int lesson) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_2 where f_1 = " + group + " and f_2 > " + lesson, null);
        ArrayList<LessonEntry> lessons = new ArrayList<>();
        if (c.moveToFirst())
        {
            do {
                LessonEntry item = new LessonEntry();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setLevel(c.getInt(c.getColumnIndexOrThrow("f_1")));
                item.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("f_3")));
                item.setFinished(c.getInt(c.getColumnIndexOrThrow("f_4")));

                String counters = c.getString(c.getColumnIndexOrThrow("f_5"));
                String[] elements = counters.split("#");

                item.setMaxProgress(Integer.parseInt(elements[1]));
                item.setProgress(Integer.parseInt(elements[0]));
                item.setTotal(Integer.parseInt(elements[1]));
                lessons.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return lessons;
    }

    /**
     * Builds the sectioned lesson list: a LEVEL header for each level, then that level's lessons
     * and reviews, and for word_lessons a final-exam entry closing each level. It needs t_2 rows
     * grouped by level in ascending order starting at level 1, and at most five levels, since
     * titles come from the five-entry levelTitle array.
     */
    @SuppressLint("Range")
    public ArrayList<LessonEntry> getLessonSections(String difficultyToShow) {

        final String[] levelTitle = {"Elementary A1", "Elementary A2", "Intermediate B1", "Intermediate B2", "Advance C1"};
        String difficulty = "";

        if (difficultyToShow.equals("word_lessons"))
            difficulty = " < 300";
        else if (difficultyToShow.equals("grammar_lessons"))
            difficulty = " > 300";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_2 where f_2" +
                        difficulty ,
                null);
        ArrayList<LessonEntry> lessons = new ArrayList<>();
        // Holds {sum of progress, sum of totals} for each level, appended when that level ends.
        // The final pass gives entry n to the nth LEVEL header.
        ArrayList<int[]> counterList = new ArrayList<>();
        if (c.moveToFirst())
        {
            int levelIndex = 0;

            int currentLevel = 1;
            // progressSinceReview sums progress since the last review and is handed to the next
            // review entry. lessonTotal and levelTotal sum the progress and totals of the current
            // level.
            int progressSinceReview = 0;
            int lessonTotal = 0;
            int levelTotal = 0;
            do {
                // Adds the header for the first level before its first row. Its level is fixed at
                // 1, and its title and counters are replaced in the final pass.
                if (levelIndex == 0) {
                    LessonEntry levelTitleItem = new LessonEntry();
                    levelTitleItem.setTitle("Elementary Level");
                    levelTitleItem.setType("LEVEL");
                    levelTitleItem.setLevel(1);
                    lessons.add(levelTitleItem);
                    levelIndex++;
                }

                LessonEntry item = new LessonEntry();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setLevel(c.getInt(c.getColumnIndexOrThrow("f_1")));
                item.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
                // The type comes from the lesson number: below 100 is lesson, 101 to 199 review,
                // 301 to 399 grammar_lesson, and above 400 grammar_review. The numbers 100, 200 to
                // 300 and 400 match none of these branches.
                if (item.getLesson() < 100)
                    item.setType("lesson");
                else if (item.getLesson() > 100 && item.getLesson() < 200)
                    item.setType("review");
                else if (item.getLesson() > 300  && item.getLesson() < 400)
                    item.setType("grammar_lesson");
                else if (item.getLesson() > 400)
                    item.setType("grammar_review");
                item.setDownloaded(isZipDownloaded(item.getLevel(), item.getLesson()));

                item.setTitle(c.getString(c.getColumnIndexOrThrow("f_3")));
                item.setFinished(c.getInt(c.getColumnIndexOrThrow("f_4")));

                String counters = c.getString(c.getColumnIndexOrThrow("f_5"));
                String[] elements = counters.split("#");
                item.setProgress(Integer.parseInt(elements[0]));
                item.setTotal(Integer.parseInt(elements[1]));

                // Example: lessons with progress 3 and 4 followed by a review give that review a
                // review progress of 7, and the count restarts at 0. The review's own progress is
                // added after the reset, so it counts toward the next review.
                if (item.getType().equals("review") || item.getType().equals("grammar_review"))
                {
                    item.setReviewProgress(progressSinceReview);
                    progressSinceReview = 0;
                }
                Log.i("pppp", item.getType() + " " + item.getProgress() + " " + item.getLevel() + " " + item.getLesson() );

                // A change of level closes the previous one. For word_lessons this adds that
                // level's exam entry, lesson 200. Its max progress is the progress summed across
                // the level, and its progress is 1 only when the exam's t_3 status is 1.
                if (item.getLevel() != currentLevel) {
                    if (difficultyToShow.equals("word_lessons"))
                    {
                        LessonEntry levelExam = new LessonEntry();
                        levelExam.setLevel(currentLevel);
                        levelExam.setLesson(200);
                        levelExam.setDownloaded(isZipDownloaded(levelExam.getLevel(),
                                levelExam.getLesson()));

                        ExamResult examResult = getLessonProgress(currentLevel, 200);

                        levelExam.setId(examResult.getId());
                        levelExam.setMaxProgress(lessonTotal);
                        levelExam.setTotal(1);

                        if (examResult.getStatus() == 1)
                            levelExam.setProgress(1);

                        levelExam.setFinished(examResult.getStatus());

                        // currentLevel holds a 1-based group, and levelTitle is 0-based.
                        // Decrementing it turns group 1 into index 0, "Elementary A1". It is
                        // reassigned from item.getLevel() just below, so the decrement only
                        // affects the title lookup.
                        currentLevel--;
                        levelExam.setTitle("Final Exam#" + levelTitle[currentLevel]);
                        levelExam.setType("exam");
                        lessons.add(levelExam);
                    }

                    // The new level's header is added, counterList receives the ended level's
                    // sums, and the running sums restart for the new level.
                    LessonEntry levelTitleItem = new LessonEntry();
                    levelTitleItem.setTitle("Elementary Level");
                    levelTitleItem.setType("LEVEL");
                    levelTitleItem.setLevel(item.getLevel());
                    lessons.add(levelTitleItem);
                    counterList.add(new int[]{lessonTotal, levelTotal});

                    Log.i("pppp", item.getType() + " " +lessonTotal + " " + item.getLevel() );
                    currentLevel = item.getLevel();
                    lessonTotal = 0;
                    levelTotal = 0;
                }

                // Review and grammar entries add their progress too, so lessonTotal, and the exam
                // max progress taken from it, include them.
                progressSinceReview += item.getProgress();
                lessonTotal += item.getProgress();
                levelTotal += item.getTotal();
                lessons.add(item);
            } while (c.moveToNext());

            // The loop adds an exam only on a change of level, so the last level's exam is added
            // here. It is fixed at level 5 and levelTitle[4], whatever the last level read was.
            if (difficultyToShow.equals("word_lessons"))
            {
                LessonEntry levelExam = new LessonEntry();
                levelExam.setLevel(5);
                levelExam.setLesson(200);
                levelExam.setDownloaded(isZipDownloaded(levelExam.getLevel(),
                        levelExam.getLesson()));

                ExamResult examResult = getLessonProgress(5, 200);

                levelExam.setId(examResult.getId());
                levelExam.setMaxProgress(lessonTotal);
                levelExam.setTotal(1);

                if (examResult.getStatus() == 1)
                    levelExam.setProgress(1);

                levelExam.setFinished(examResult.getStatus());
                levelExam.setTitle("Final Exam#" + levelTitle[4]);
                levelExam.setType("exam");
                lessons.add(levelExam);
            }

            Log.i("jjjj", lessonTotal + " ");
            // Records the last level's sums, so counterList ends with one entry per LEVEL header.
            counterList.add(new int[]{lessonTotal, levelTotal});
        }

        c.close();

        // In this second pass the nth LEVEL header, in list order, gets counterList entry n as its
        // progress and total and levelTitle[n] as its title, replacing the placeholder "Elementary
        // Level". Example: with levels 1 and 2, the level-2 header receives entry 1 and the title
        // "Elementary A2".
        int sheetIndex = 0;
        for (LessonEntry l : lessons) {
            if (l.getType().equals("LEVEL"))
            {
                l.setProgress(counterList.get(sheetIndex)[0]);
                l.setTotal(counterList.get(sheetIndex)[1]);
                l.setTitle(levelTitle[sheetIndex]);
                Log.i("jjjj", l.getProgress() + " " + l.getLevel());

                sheetIndex++;
            }
        }

        return lessons;
    }

    /**
     * Lists a group's regular lessons (f_2 below 100) with a status read from the
     * SentenceGameMissions preferences, which is 0 when no key exists.
     */
    public ArrayList<Lesson> getMissionLessons(final int group) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_2 " +
                "where f_1 = " + group + " and f_2< 100", null);
        ArrayList<Lesson> lessons = new ArrayList<>();
        SharedPreferences sharedPreferences = G.context.getSharedPreferences(SentenceGameMissions.prefsFileName,
                Context.MODE_PRIVATE);

        if (c.moveToFirst())
        {
            do {
                Lesson item = new Lesson();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setLevel(c.getInt(c.getColumnIndexOrThrow("f_1")));
                item.setLessonNumber(c.getInt(c.getColumnIndexOrThrow("f_2")));
                item.setName(c.getString(c.getColumnIndexOrThrow("f_3")));
                // The key is the prefix followed by the level and the lesson number as plain
                // digits, so level 1 lesson 12 gives prefix + "112". The AtomicInteger only serves
                // as a mutable holder here.
                AtomicInteger status = new AtomicInteger(sharedPreferences.getInt(SentenceGameMissions.keyPrefix +
                        item.getLevel() + item.getLessonNumber(), 0));
                // Lesson 1 is never reported as locked: a stored locked status is shown as open,
                // and the preference itself is not changed.
                if (item.getLessonNumber() == 1 && status.get() == SentenceLessonAdapter.STATUS_LOCKED) status.set(SentenceLessonAdapter.STATUS_OPEN);
                item.setStatus(status.get());
                lessons.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return lessons;
    }
    /**
     * Returns six lists of lesson numbers. Lists 0 to 4 hold groups 1 to 5: each starts with 200,
     * the final-exam number used by getLessonSections, followed by that group's t_2 lesson numbers
     * in row order. Rows from any other group are dropped. List 5 has no 200 and holds 1 to 16.
     */
    @SuppressLint("Range")
    public ArrayList<ArrayList<Integer>> getCategoryLists() {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select f_1, f_2 from t_2" , null);
        ArrayList<ArrayList<Integer>> listOfLists = new ArrayList<>();
        for (int i = 0; i < 6 ; i++) {
            ArrayList<Integer> smallList = new ArrayList<>();
            if (i != 5) smallList.add(200);
            listOfLists.add(smallList);
        }

        if (c.moveToFirst())
        {
            do {
                int group = c.getInt(c.getColumnIndexOrThrow("f_1"));
                int lesson = c.getInt(c.getColumnIndexOrThrow("f_2"));

                switch (group) {
                    case 1:
                        listOfLists.get(0).add(lesson);
                        break;
                    case 2:
                        listOfLists.get(1).add(lesson);
                        break;
                    case 3:
                        listOfLists.get(2).add(lesson);
                        break;
                    case 4:
                        listOfLists.get(3).add(lesson);
                        break;
                    case 5:
                        listOfLists.get(4).add(lesson);
                        break;
                }
            } while (c.moveToNext());
        }

        for (int i = 0; i < 16 ; i++) {
            listOfLists.get(5).add(i+1);
        }

        c.close();
        return listOfLists;
    }
    /**
     * Lists quotes with the newest id first. The img column feeds setCount and fa the title, and
     * every item is unlocked.
     */
    @SuppressLint("Range")
    public ArrayList<CategoryItem> getQuotes() {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from t_quote order by id desc", null);

        ArrayList<CategoryItem> quotes = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                CategoryItem item = new CategoryItem();
                item.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                item.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("img")));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("fa")));
                item.setLocked(false);
                quotes.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return quotes;
    }
    /**
     * Counts the rows of tableName whose field equals 1, with both names placed into the SQL
     * unquoted. Returns 0 when no row matches.
     */
    @SuppressLint("Range")
    public int countFlagged(final String tableName, final String field) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select count(*) as ct from  " + tableName + " where " + field +"= 1", null);
        int ct = 0;
        if (c.moveToFirst()) {
            ct = c.getInt(c.getColumnIndexOrThrow("ct"));
        }
        c.close();
        return ct;
    }

    /**
     * Returns "id#note" for each t_4 row with a non-null f_7. The note is the raw column value and
     * is not decoded.
     */
    @SuppressLint("Range")
    public ArrayList<String> getNotedWords() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_7 is not null", null);
        ArrayList<String> noted = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String entry = c.getInt(c.getColumnIndexOrThrow("id")) + "#" + c.getString(c.getColumnIndexOrThrow("f_7"));
                noted.add(entry);
                Log.i("TAG_", entry);
            } while (c.moveToNext());
        }
        c.close();
        return noted;
    }

    /**
     * Counts the group-20 t_3 rows for one lesson and sums their f_4, returning "rows#sum".
     * Example: three rows with f_4 values 1, 0 and 1 give "3#2", and no rows give "0#0".
     */
    @SuppressLint("Range")
    public String getLessonSummary(int lessonIndex) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_3 where f_1=" + 20 + " and f_2=" + lessonIndex, null);
        int rowCount = 0;
        int score = 0;

        if (c.moveToFirst()) {
            do {
                rowCount++;
                score += c.getInt(c.getColumnIndex("f_4"));
            } while (c.moveToNext());
        }
        c.close();

        return rowCount + "#" + score;
    }

    /**
     * Tallies t_4 words by f_10 into {count of 0, count of 1, count of 2}. The query already drops
     * values below 0, so the -1 case is never reached, and values above 2 are skipped.
     */
    public int[] getStatusCounts() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_10 >= 0", null);
        int[] ct = new int[3];
        if (c.moveToFirst()) {
            do {
                int type = c.getInt(c.getColumnIndexOrThrow("f_10"));
                switch (type)
                {
                    case -1:
                        break;
                    case 0:
                        ct[0]++;
                        break;
                    case 1:
                        ct[1]++;
                        break;
                    case 2:
                        ct[2]++;
                        break;
                }
            } while (c.moveToNext());
        }
        c.close();
        return ct;
    }

    /**
     * Returns the ids of t_3 rows with f_4 = 1, the same column that getLessonProgress exposes as
     * the status.
     */
    @SuppressLint("Range")
    public ArrayList<Integer> getFinishedIds() {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select id from t_3 where f_4 = 1", null);
        ArrayList<Integer> ids = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ids.add(c.getInt(c.getColumnIndexOrThrow("id")));
            } while (c.moveToNext());
        }
        c.close();
        return ids;
    }
    /**
     * Follows the same pattern as getRandomIdiom on t_proverbs: id 0 picks a random row, and any
     * other id selects that row. With no match the item comes back with no setters applied.
     */
    @SuppressLint("Range")
    public ProverbItem getProverb(final int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        if (id == 0)
            c = db.rawQuery("select * from t_proverbs order by random() limit 1", null);
        else
            c = db.rawQuery("select * from t_proverbs where id =" + id, null);

        ProverbItem item = new ProverbItem();

        if (c.moveToFirst()) {
            item.setEnglish(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_1"))));
            item.setPersian(c.getString(c.getColumnIndexOrThrow("f_2")));
            item.setNumber(c.getInt(c.getColumnIndexOrThrow("id")));
        }
        c.close();
        return item;
    }
    /**
     * Returns every proverb in database order. Only the English text is decoded, with the fixed
     * argument 1.
     */
    public ArrayList<ProverbItem> getAllProverbs() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        c = db.rawQuery("select * from t_proverbs", null);

        ArrayList<ProverbItem> proverbItems = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ProverbItem item = new ProverbItem();
                item.setNumber(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setEnglish(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_1"))));
                item.setPersian(c.getString(c.getColumnIndexOrThrow("f_2")));

                proverbItems.add(item);
            }while (c.moveToNext());
        }
        c.close();

        return proverbItems;
    }
    @SuppressLint("Range")
    public ArrayList<String> getStartedLessons() {

        SQLiteDatabase db = getReadableDatabase();
        // This keeps t_2 rows that have progress, that is whose f_5 does not start with "0#".
        // Each entry is "id%f_5".
        Cursor c = db.rawQuery("select id, f_5 from t_2 where f_5 not like '0#%'", null);

        ArrayList<String> startedLessons = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                // The '%' separator keeps the id apart from the '#' already inside f_5; id 12 with
                // "3#10" gives "12%3#10".
                String entry = c.getInt(c.getColumnIndexOrThrow("id")) + "%"
                        + c.getString(c.getColumnIndexOrThrow("f_5"));
                startedLessons.add(entry);
            } while (c.moveToNext());
        }
        c.close();

        return startedLessons;
    }

    /**
     * Returns "id#f_10" for t_4 rows whose f_10 is not -1. A NULL f_10 makes the comparison NULL,
     * so those rows are left out too; the value is read as text.
     */
    @SuppressLint("Range")
    public ArrayList<String> getRatedItems() {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select id, f_10 from t_4 where f_10 != -1 ", null);

        ArrayList<String> ratedItems = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String rate = c.getInt(c.getColumnIndexOrThrow("id")) + "#"
                        + c.getString(c.getColumnIndexOrThrow("f_10"));
                ratedItems.add(rate);
            } while (c.moveToNext());
        }
        c.close();

        return ratedItems;
    }
    /**
     * Sums f_3 over t_3 rows that pass the same filters as getCountedLessons (regular lesson, f_4
     * = 1, f_5 = 1), limited to groups below 20, so the group-20 rows that getLessonSummary reads
     * never count.
     */
    public int getTotalScore() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select f_3 from t_3 " +
                "where f_1 <20 and f_5 = 1 and f_2 < 100 and f_4 = 1", null);
        int totalScore = 0;

        if (c.moveToFirst()) {
            do {
                totalScore += c.getInt(c.getColumnIndexOrThrow("f_3"));
            } while (c.moveToNext());
        }
        c.close();

        return totalScore;
    }
    /**
     * Reads q_1. The question is decoded with the row id, and the image ids are returned raw.
     */
    public ExamDetail findQ1Entry(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_1 where f_1 = " + group +
                " and f_2 = " + lesson + " and f_3 = " + index, null);
        ExamDetail detail = new ExamDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setQuestion(G.getPackedKey(detail.getId()).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
            detail.setImageIds(c.getString(c.getColumnIndexOrThrow("f_5")));
        }
        c.close();

        return detail;
    }
    /**
     * Reads q_10. Both word lists are decoded with the fixed argument 1, and f_6 is an integer
     * prompt index.
     */
    public MatchQuestion findQ10Entry(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_10 where f_1 = " + group +
                " and f_2 = " + lesson + " and f_3 = " + index, null);
        MatchQuestion detail = new MatchQuestion();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setTopWords(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
            detail.setBottomWords(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_5"))));
            detail.setPromptIndex(c.getInt(c.getColumnIndexOrThrow("f_6")));
        }
        c.close();

        return detail;
    }
    /**
     * Works like getStatusCounts but only for one group and lesson; a pair with no rows gives {0,
     * 0, 0}.
     */
    public int[] getStatusCountsFiltered(int group, int lesson) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from t_4 where f_1 = "+group+" and f_2 = " + lesson + " and f_10 >= 0", null);
        int[] ct = new int[3];
        if (c.moveToFirst()) {
            do {
                int type = c.getInt(c.getColumnIndexOrThrow("f_10"));
                switch (type)
                {
                    case -1:
                        break;
                    case 0:
                        ct[0]++;
                        break;
                    case 1:
                        ct[1]++;
                        break;
                    case 2:
                        ct[2]++;
                        break;
                }
            } while (c.moveToNext());
        }
        c.close();
        return ct;
    }
    /**
     * Reads q_11. Answers are decoded with the fixed argument 1, and image names are returned raw.
     */
    public ImageDetail findQ11Entry(final int group, final int lesson, final int index) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from q_11 where f_1 = " + group +
                " and f_2 = " + lesson + " and f_3 = " + index, null);
        ImageDetail detail = new ImageDetail();
        if (c.moveToFirst()) {
            detail.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            detail.setGroup(c.getInt(c.getColumnIndexOrThrow("f_1")));
            detail.setLesson(c.getInt(c.getColumnIndexOrThrow("f_2")));
            detail.setIndex(c.getInt(c.getColumnIndexOrThrow("f_3")));
            detail.setAnswers(G.getPackedKey(1).decode(c.getString(c.getColumnIndexOrThrow("f_4"))));
            detail.setImageNames(c.getString(c.getColumnIndexOrThrow("f_5")));
        }
        c.close();

        return detail;
    }
}
