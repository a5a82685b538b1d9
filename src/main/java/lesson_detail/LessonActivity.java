package lesson_detail;

import adapters.LessonPagerAdapter;
import adapters.LessonPagerAdapter.ItemListener;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zcw.togglebutton.ToggleButton;

import custom_clsses.CustomViewPager;
import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;
import app.data.WordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.quiz.ResultListener;

import tools.PermissionRequester;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import utility.G;

/**
 * Shows the words of a lesson in a view pager, plays their audio
 * and records the user's own pronunciation.
 */

@SuppressLint("Registered")
public class LessonActivity extends SettingsActivity implements ResultListener{

    /*
     * Lesson parameters read from the launching intent, shared with other components of the lesson.
     */
    public static int levelId,unitIndex, lessonNumber,completedFlag;
    /**
     * Directory prefix for this lesson's audio; recordings are stored under it as
     * "word_<page>.wav" and bundled audio as "<page+1>.mp3".
     */
    public static String audioPath;

    /**
     * phoneticEnabled starts true, the other flags start false; onCreate overwrites the three
     * display flags from the stored preferences.
     */
    private boolean meanEnabled,soundEnabled,phoneticEnabled=true,resultOk,guideDone,guideShown,recording,panelVisible;

    private final ArrayList<ItemListener> listeners=new ArrayList<>();
    private LessonPagerAdapter adapter;
    private ArrayList<WordItem> words;
    private AppCompatImageView starView;
    private LinearLayout squareContainer;
    private Handler handler;
    /**
     * currentPage is the square highlighted right now, so onPageSelected can reset it before
     * marking the new one.
     */
    private int currentPage=0,wordId,selectedPage;
    private View existingRecordView;
    private SharedPreferences prefs;
    private CustomViewPager viewPager;
    /**
     * Never null after onCreate; startRecording and the touch handler call it without a null check.
     */
    private RecordTask recordTask=null;



    /**
     * Records microphone audio into a WAV file.
     */

    private static class RecordTask extends AsyncTask<File, Void, Object[]> {
        /**
         * Buffer size used for recording.
         */
        private static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)*2;
        /**
         * Called twice per recording: false when the recorder cannot start, true just before
         * reading begins.
         */
        private ResultListener callback;
        /**
         * The activity that shows the result toast; null while the task is retained over a
         * configuration change.
         */
        private Context appContext;

        private RecordTask(Context appContext, ResultListener callback) {
            this.callback = callback;
            setAppContext(appContext);
        }

        private void setAppContext(Context appContext) {
            this.appContext = appContext;
        }
        /**
         * Called after the stream is closed, so wav.length() includes the 44-byte header written
         * by writeFmtChunk.
         */
        private static void writeWavHeader(File wav) throws IOException {
            // Sizes of the RIFF chunk and of the data chunk, taken from the file length.
            byte[] sizes = ByteBuffer
                    .allocate(8)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (wav.length() - 8)) // ChunkSize
                    .putInt((int) (wav.length() - 44)) // Subchunk2Size
                    .array();
            // The header is patched in place; opening with a stream would truncate the audio data.
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(wav, "rw");
                // Offset 4 is the RIFF chunk size, file length minus the 8 bytes of "RIFF" and the
                // size field.
                randomAccessFile.seek(4); // Write size to RIFF header.
                randomAccessFile.write(sizes, 0, 4);

                // Offset 40 is the data chunk size, file length minus the 44-byte header; for a
                // 44,144-byte file it is 44,100.
                randomAccessFile.seek(40); // Write size to Subchunk2Size field.
                randomAccessFile.write(sizes, 4, 4);
            } catch (IOException ex) { // Rethrow but we still close accessFile
                throw ex;
            } finally {
                if (randomAccessFile != null)
                    try {
                        randomAccessFile.close();
                    } catch (IOException ex) {
                    }
            }
        }


        /**
         * Writes a 44-byte header whose two size fields are zero; writeWavHeader fills them once
         * the length is known.
         */
        private static void writeWavFormat(OutputStream wav,
                                           int mask, int rate, int encoding) throws IOException {
            int numChannels=0;
            switch (mask) {
                case AudioFormat.CHANNEL_IN_MONO:
                    numChannels = 1;
                    break;
                case AudioFormat.CHANNEL_IN_STEREO:
                    numChannels = 2;
                    break;
                default:
                    // Only mono and stereo masks are mapped; any other mask aborts before anything
                    // is written.
                    throw new IllegalArgumentException("Unacceptable channel mask");
            }
            int bitRate=0;
            switch (encoding) {
                case AudioFormat.ENCODING_PCM_8BIT:
                    bitRate = 8;
                    break;
                case AudioFormat.ENCODING_PCM_16BIT:
                    bitRate = 16;
                    break;
                case AudioFormat.ENCODING_PCM_FLOAT:
                    bitRate = 32;
                    break;
                default:
                    // ENCODING_PCM_FLOAT maps to 32 bits, but the audio format field written stays
                    // 1 (PCM).
                    throw new IllegalArgumentException("Unacceptable encoding");
            }
            writeFmtChunk(wav, (short) numChannels, rate, (short) bitRate);
        }

        private static void writeFmtChunk(OutputStream wav, short channels,
                                          int rate, short bitRate) throws IOException {
            // For 16-bit mono, blockAlign is 1 * 2 = 2 bytes per frame.
            final short blockAlign = (short) (channels * (bitRate / 8));
            // At 44100 Hz and blockAlign 2 this gives 88,200 bytes per second.
            final int byteRate = rate * blockAlign;

            // 14 bytes: channels(2) + rate(4) + byteRate(4) + blockAlign(2) + bitsPerSample(2),
            // following the 22-byte headerBegin.
            ByteBuffer fmt = ByteBuffer.allocate(14)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putShort(channels)//channel count
                    .putInt(rate)//sample rate
                    .putInt(byteRate)//byte rate
                    .putShort(blockAlign)//block align
                    .putShort(bitRate);// bits per sample

            byte[] headerBegin = new byte[]{
                    'R', 'I', 'F', 'F',
                    0, 0, 0, 0, // size of rest of the chunk in bytes
                    'W', 'A', 'V', 'E',
                    'f', 'm', 't', ' ',
                    16, 0, 0, 0, // Size of the fmt chunk (chunk id & size excluded)
                    1, 0// Audio format 1=PCM,3=float,6=A-law,7=mu-law
            };

            // 8 bytes; 22 + 14 + 8 gives the 44-byte header that writeWavHeader assumes.
            byte[] dataChunkID = new byte[]{
                    'd', 'a', 't', 'a',
                    0, 0, 0, 0, //size of rest of the data in bytes
            };

            wav.write(headerBegin);

            wav.write(fmt.array());

            wav.write(dataChunkID);
        }
        @SuppressLint("WrongThread")
        @Override
        protected Object[] doInBackground(File... wav) {
            AudioRecord audioRecord=null;
            FileOutputStream output=null;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);

                /*
                 * If AudioRecord could not be initialized, the listener is told
                 * that recording is not available and the task is cancelled.
                 */

                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    Log.i("ssss",audioRecord.getState()+"");
                    // The listener runs on this background thread; onResult hands UI work to the
                    // UI thread through RecordResultRunnable.
                    callback.onResult(false);
                    onCancelled();
                    // cancel(true) only sets the cancelled flag, so the task returns here: an
                    // uninitialized recorder cannot start recording.
                    cancel(true);
                    return new Object[]{new IOException("AudioRecord is not initialized")};
                }
                output = new FileOutputStream(wav[0]);
                writeWavFormat(output, AudioFormat.CHANNEL_IN_MONO,
                        44100, AudioFormat.ENCODING_PCM_16BIT);

                byte[] buffer = new byte[bufferSize];
                long stopTime = 0;
                long startTime = SystemClock.elapsedRealtime();
                // startTime marks the start; the returned duration is stopTime - startTime, and stopTime stays 0
                // if the recorder was not recording at stop.
                audioRecord.startRecording();
                boolean belowLimit=true;
                /*
                 * total contains the bytes written so far.
                 * Recording stops once it would exceed 4294967295 bytes, the largest size a WAV file can hold.
                 */
                long total = 0;
                callback.onResult(true);
                // The loop ends when the task is cancelled (mic button released) or the size limit
                // is reached.
                while (belowLimit && !isCancelled()) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    long sum = total + read;
                    if (sum > 4294967295L) {
                        // Near the limit, bytes are written one at a time until total passes
                        // 4294967295, so the data fits the 32-bit size fields.
                        for (int i = 0; i < read && total <= 4294967295L; i++, total++) {
                            output.write(buffer[i]);
                        }
                        belowLimit=false;
                    } else {
                        output.write(buffer,0, read);
                        total = sum;
                    }
                }
                // Stop, release and close happen before writeWavHeader, because the header uses
                // the final file length.
                try {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                        audioRecord.stop();
                        stopTime = SystemClock.elapsedRealtime();
                    }
                } catch (IllegalStateException ex) {}
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
                    audioRecord.release();
                }
                if (output!=null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                    }
                }
                try {
                    writeWavHeader(wav[0]);
                } catch (IOException ex) {
                    return new Object[]{ex};
                }
                // On success the result is {file length in bytes, recording duration in ms}; on
                // failure it is {exception}.
                return new Object[]{wav[0].length(), stopTime - startTime};
            } catch (IOException ex) {
                return new Object[]{ex};
            } finally {
                // Runs again on every exit; the state checks keep stop and release from acting
                // twice on a recorder already stopped and released.
                if (audioRecord!=null) {
                    try {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                            SystemClock.elapsedRealtime();
                        }
                    } catch (IllegalStateException ex) {
                    }
                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
                        audioRecord.release();
                    }
                }
                if (output!=null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
        @Override
        protected void onCancelled(Object[] objects) {
            // Cancellation is the normal way a recording ends, so the cancelled result gets the
            // same handling as a completed one.
            onPostExecute(objects);
        }
        @Override
        protected void onPostExecute(Object[] result) {
            Throwable throwable = null;
            // Only a Throwable at index 0 counts as failure; the length/duration result shows the
            // success toast.
            if (result[0] instanceof Throwable) {
                throwable = (Throwable) result[0];
                Log.e(RecordTask.class.getSimpleName(), throwable.getMessage(), throwable);
            }
            // appContext is set to null when the activity is retained over a configuration change,
            // which skips the toast.
            if (appContext!=null) {
                ((SettingsActivity) appContext).showToast2(throwable == null ?
                        "صدا با موفقیت ضبط شد." : "خطایی در ضبط رخ داده است!", throwable == null ?
                        R.drawable.tick_toast : R.drawable.warning, 0);
            }
        }
    }

    /**
     * Marks the hand hint as shown.
     */

    private void onHintFadeEnd(Animator animator){
        // onPageSelected waits for this flag before it schedules the mic guide.
        guideShown=true;
    }

    /**
     * Fades out the hand hint icon.
     * @param hand hand icon which shows in the page.
     */
    private void fadeOutHand(AppCompatImageView hand,Animator animator){
        YoYo.with(Techniques.FadeOut).duration(300)
                .onEnd(this::onHintFadeEnd)
                .playOn(hand);
    }

    /**
     * Shows the hand hint icon sliding in.
     */

    private void showHandHint(){
        AppCompatImageView hand=findViewById(R.id.img_hand);
        hand.setVisibility(View.VISIBLE);
        // repeat(2) plays the slide again before the fade-out runs.
        YoYo.with(Techniques.SlideInRight).duration(800).repeat(2)
                .onEnd(animator -> fadeOutHand(hand,animator))
                .playOn(hand);

    }

    private void startWordRecording(){
        // The page index names the file, so each word keeps its own recording that a later
        // recording replaces.
        startRecording(LessonActivity.audioPath+"word_"+viewPager.getCurrentItem()+".wav");
    }

    /**
     * Vibrates briefly and then starts recording, if the mic button is still held.
     */

    private void startRecordingDelayed(){
        // recording is cleared on ACTION_UP, so releasing the button within the delay starts
        // nothing.
        if (recording) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(100);
                }
            }
            // Starts after the 100 ms vibration so the buzz is not captured in the recording.
            handler.postDelayed(this::startWordRecording,100);
        }
    }

    /**
     * Hides the record description text below the mic icon.
     * @param textView text view containing the record description.
     */

    private static void hideRecordDesc(MyTextView textView,Animator animator){
        textView.setVisibility(View.GONE);
    }

    /**
     * Starts recording after the mic button is held and stops it when the button is released.
     * @param desc text below the mic icon.
     * @param view The touched view.
     * @param event The touch event.
     * @return always true, the event is consumed.
     */

    private boolean onRecordTouch(MyTextView desc,View view,MotionEvent event){
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            // Without permission the touch only asks for it; a later touch is needed to record.
            if (ContextCompat.checkSelfPermission(LessonActivity.this, Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_DENIED){
                new PermissionRequester(LessonActivity.this)
                        .request(getString(R.string.permission_content_mic),Manifest.permission.RECORD_AUDIO,null,null);
            } else {
                recording = true;
                /*
                 * Cancels a start still pending from an earlier touch before scheduling a new one.
                 */
                if (handler!=null){
                    // Drops a delayed start from an earlier touch, so at most one start is
                    // pending.
                    handler.removeCallbacksAndMessages(null);
                    handler=null;
                }
                handler = new Handler();
                // The button has to be held 1000 ms before the vibration and then the start.
                handler.postDelayed(this::startRecordingDelayed,1000);
            }
        } else if (event.getAction()==MotionEvent.ACTION_UP){
            recording=false;
            // Drops a start still pending, so a release within the delays starts nothing.
            if (handler!=null) handler.removeCallbacksAndMessages(null);
            // Releasing before recording began shows the hold-and-wait hint instead of stopping
            // anything.
            if (recordTask.isCancelled() || recordTask.getStatus()!=AsyncTask.Status.RUNNING) {
                showToast2("انگشت را بر روی میکروفن نگه داشته و پس از لرزش دستگاه صحبت کنید.", R.drawable.warning, Toast.LENGTH_LONG);
            }else{
                // Cancelling is how recording stops; the loop in doInBackground checks
                // isCancelled().
                recordTask.cancel(true);
                if (new File(LessonActivity.audioPath+"word_"+viewPager.getCurrentItem()+".wav").exists()){
                    existingRecordView.setVisibility(View.VISIBLE);
                }
            }
            YoYo.with(Techniques.SlideOutUp).duration(300)
                    .onEnd(animator -> hideRecordDesc(desc,animator))
                    .playOn(desc);
        }
        return true;
    }

    /**
     * Closes the lesson when the back button view is clicked.
     */
    private void onBackClicked(View view){
        setResultCode();
        finish();
    }
    /**
     * Hides one panel and slides the other one in.
     */

    private void onPanelSlideEnd(Techniques techniques,View inPanel,View outPanel,Animator animator){
        // The same arrow view is animated each time; the technique passed in picks the direction.
        final View upArrow=findViewById(R.id.btn_menu_down);
        YoYo.with(techniques).duration(200).playOn(upArrow);
        inPanel.setVisibility(View.INVISIBLE);
        outPanel.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(200).playOn(outPanel);
    }

    /**
     * Sets the result code which tells whether the lesson was completed.
     */

    private void setResultCode(){
        // resultOk becomes true only when the final page is reached for a lesson not completed
        // before.
        setResult(resultOk ? RESULT_OK : RESULT_CANCELED);
    }

    /**
     * Shows and hides the meaning of the words.
     * @param visible indicates if the meaning will be shown or not.
     */

    private void applyMean(boolean visible){
        for (int i = 0; i < words.size(); i++) {
            this.words.get(i).setMean(visible);
        }
        // The adapter refreshes only after every item has its new value.
        adapter.updateItems(words);
        notifyListeners("mean",visible);
    }

    /**
     * Shows and hides the phonetic of the words.
     * @param visible indicates if the phonetic will be shown or not.
     */

    private void applyPhonetic(boolean visible){
        for (int i = 0; i < words.size(); i++) {
            this.words.get(i).setPhonetic(visible);
        }
        adapter.updateItems(words);
        notifyListeners("phonetic",visible);
    }

    /**
     * Enables and disables the sound of the words.
     * @param enabled indicates if the sound is enabled or not.
     */

    private void applySound(boolean enabled){
        for (int i = 0; i < words.size(); i++) {
            this.words.get(i).setSound(enabled);
        }
        adapter.updateItems(words);
        notifyListeners("sound",enabled);
    }

    /**
     * Keeps the record task across configuration changes.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance(){
        // The task's context is cleared so the retained task does not keep the old activity;
        // onCreate sets it again.
        recordTask.setAppContext(null);
        return recordTask;
    }
    /**
     * Notifies all registered items that a display setting changed.
     * @param type "mean", "sound" or otherwise the phonetic setting.
     * @param enable the new value of the setting.
     */

    public synchronized void notifyListeners(String type,boolean enable){
        // Any type other than "mean" or "sound" is treated as the phonetic setting.
        for(ItemListener listener:listeners){
            if (type.equals("mean")) {
                listener.onMeanChanged(enable);
            } else if (type.equals("sound")) {
                listener.onSoundChanged(enable);
            } else {
                listener.onPhoneticChanged(enable);
            }
        }
    }

    @Override
    public void onResult(boolean ready){
        if (!ready){
            G.playResource(R.raw.fail_item);
        }
        // The new thread only posts RecordDescRunnable to the UI thread, because this is called
        // from the background task.
        new Thread(new RecordResultRunnable(this,ready)).start();
    }

    /**
     * Starts recording into the given file, unless a recording is already running.
     * @param path file path of the audio recording.
     */

    public void startRecording(String path){
        // An AsyncTask runs only once, so a finished or cancelled task is replaced before execute.
        switch (recordTask.getStatus()) {
            case RUNNING:
                return;
            case FINISHED:
                recordTask = new LessonActivity.RecordTask(this, this);
                break;
            case PENDING:
                if (recordTask.isCancelled()) {
                    recordTask = new LessonActivity.RecordTask(this, this);
                }
                break;
        }
        // A PENDING task that was not cancelled is executed as is; this covers the first task made
        // in onCreate.
        recordTask.execute(new File(path));
    }

    /**
     * Handles clicks on the lesson buttons.
     */

    private View.OnClickListener buttonClickListener=new View.OnClickListener(){


        /**
         * Plays the second audio of the current page after the first one.
         * @param success Indicates the successful end of the first audio.
         */

        private void playNextWord(boolean success){
            // The last index is getCount() - 1, so this check holds on every page.
            if (viewPager.getCurrentItem()<adapter.getCount()){
                // Bundled second audio files are numbered from 101: page 0 plays "101.mp3", page 1
                // plays "102.mp3".
                playFileSound(LessonActivity.audioPath + (viewPager.getCurrentItem() + 1 + 100) + ".mp3");
            }
        }

        /**
         * Enables and disables the sound of the words and stores the setting.
         * @param enable Indicates if the sound will be played.
         */

        private void onSoundToggled(boolean enable){
            SharedPreferences.Editor editor=prefs.edit();
            // The stored value is the flipped field, not the value passed in, so the field and the
            // preference stay the same.
            editor.putBoolean("CZKXCLKWE",!soundEnabled);
            editor.apply();
            soundEnabled=!soundEnabled;
            applySound(soundEnabled);
        }

        /**
         * Shows and hides the meaning of the words and stores the setting.
         * @param meanEnabled Indicates if the meaning will be shown.
         */

        private void onMeanToggled(boolean meanEnabled){
            SharedPreferences.Editor editor=prefs.edit();
            // Flips and saves the activity field; the parameter of the same name is not used.
            editor.putBoolean("CLKLMADAMSDAKJ",!LessonActivity.this.meanEnabled);
            editor.apply();
            LessonActivity.this.meanEnabled =!LessonActivity.this.meanEnabled;
            applyMean(LessonActivity.this.meanEnabled);
        }

        /**
         * Shows and hides the phonetic of the words and stores the setting.
         * @param phoneticEnabled Indicates if the phonetic will be shown.
         */

        private void onPhoneticToggled(boolean phoneticEnabled){
            SharedPreferences.Editor editor=prefs.edit();
            // Same flip rule as the other toggles: field and preference stay equal.
            editor.putBoolean("sdwwWWEFSDA",!LessonActivity.this.phoneticEnabled);
            editor.apply();
            LessonActivity.this.phoneticEnabled =!LessonActivity.this.phoneticEnabled;
            applyPhonetic(LessonActivity.this.phoneticEnabled);
        }
        /**
         * defines the actions required by receiving a click event.
         * @param view clicked view.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_menu_down) {
                    // adapter.getCount() is one past the last index; setCurrentItem clamps it, so
                    // this moves to the last page.
                    viewPager.setCurrentItem(adapter.getCount());
                /*
                 * The continue button finishes the lesson.
                 */

            } else if (viewId == R.id.btn_continue) {
                    setResultCode();
                    finish();
                /*
                 * The sound button plays the recorded pronunciation of the current word.
                 */
            } else if (viewId == R.id.btn_android_sound) {
                    // The first-page audio is "<page+1>.mp3"; playNextWord runs when it ends.
                    playSoundFile(LessonActivity.audioPath+(viewPager.getCurrentItem()+1)+".mp3",this::playNextWord);
                /*
                 * The user's voice button plays what the learner recorded for the current word.
                 */
            } else if (viewId == R.id.btn_user_voice) {
                    if (new File(audioPath + "word_" + viewPager.getCurrentItem() + ".wav").exists()) {
                        // levelIndex is set to 0 while the recording plays and back to 1 for unit
                        // 1, the same rule onCreate uses.
                        levelIndex=0;
                        playFileSound(audioPath + "word_" + viewPager.getCurrentItem() + ".wav");
                        if (unitIndex==1){
                            levelIndex=1;
                        }
                    } else {
                        showToast2("صدایی برای این بخش ضبط نکرده اید!", R.drawable.warning, Toast.LENGTH_SHORT);
                    }
                /*
                 * The menu button shows a dialog with the sound, meaning and phonetic toggles.
                 */
            } else if (viewId == R.id.btn_menu) {
                    Dialog dialog=new Dialog(LessonActivity.this,R.style.NewDialog);
                    dialog.setContentView(R.layout.dialog_lesson_menu);
                    ToggleButton soundToggle=dialog.findViewById(R.id.btn_switch_sound);
                    ToggleButton meanToggle =dialog.findViewById(R.id.btn_switch_mean);
                    ToggleButton phoneticToggle=dialog.findViewById(R.id.btn_switch_phonetic);
                    // The toggle widgets are set from the fields before listeners are added, so
                    // setting them does not save anything.
                    if (soundEnabled){
                        soundToggle.setToggleOn(true);
                    } else {
                        soundToggle.setToggleOff(false);
                    }
                    if (meanEnabled){
                        meanToggle.setToggleOn(true);
                    } else {
                        meanToggle.setToggleOff(false);
                    }
                    if (phoneticEnabled){
                        phoneticToggle.setToggleOn(true);
                    } else {
                        phoneticToggle.setToggleOff(false);
                    }
                    soundToggle.setOnToggleChanged(this::onSoundToggled);
                    meanToggle.setOnToggleChanged(this::onMeanToggled);
                    phoneticToggle.setOnToggleChanged(this::onPhoneticToggled);
                    dialog.show();
            }
        }
    };

    public synchronized void addListener(ItemListener listener){
        listeners.add(listener);
    }

    public synchronized void removeListener(ItemListener listener){
        listeners.remove(listener);
    }

    /**
     * Swaps the panel with the next and menu buttons and the continue button.
     */

    public void slidePanel(View visibleView, View goneView, Techniques visibleIn, boolean makeGone){
        // A swap happens only when the request differs from the current state, so swiping within
        // the words does not animate again.
        if (panelVisible == makeGone) {
            YoYo.with(Techniques.SlideOutDown).duration(200)
                    .onEnd(animator -> onPanelSlideEnd(visibleIn,goneView,visibleView,animator))
                    .playOn(goneView);
            // Flipped at once, not when the animation ends, so a fast second swipe cannot start
            // the same swap twice.
            panelVisible=!panelVisible;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResultCode();
        super.onBackPressed();
    }

    /**
     * Sets up the lesson pages, the stored settings and the buttons.
     * @param savedInstanceState saved state of the activity.
     */

    @SuppressLint({"SetTextI18n","ClickableViewAccessibility","MissingPermission"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words);
        // unitIndex is used as LEVEL_TITLES[unitIndex - 1], so the default 0 would be out of
        // range.
        unitIndex=getIntent().getIntExtra("KJKDALSKD",0);

        levelId=getIntent().getIntExtra("WEWEIIRDIIE",0);
        lessonNumber=getIntent().getIntExtra("WUIQEWEUIQ",0);
        completedFlag=getIntent().getIntExtra("iiowqeiozzc",0);
        wordId=getIntent().getIntExtra("LLSDFEIFPA",0);
        if (unitIndex==1){
            levelIndex=1;
        } else {
            levelIndex=0;
        }
        MyTextView unitName=findViewById(R.id.tv_title);
        unitName.setText(LEVEL_TITLES[unitIndex-1]+" / "+"درس "+lessonNumber);
        prefs=getSharedPreferences("VXKCNAELLNAE",MODE_PRIVATE);
        meanEnabled =prefs.getBoolean("CLKLMADAMSDAKJ",true);
        soundEnabled=prefs.getBoolean("CZKXCLKWE",true);
        phoneticEnabled =prefs.getBoolean("sdwwWWEFSDA",true);
        guideDone=prefs.getBoolean("njvkjero343ksda",false);
        // The hand hint appears 2.5 s after opening until the mic guide has been shown once.
        if (!guideDone) {
            new Handler().postDelayed(this::showHandHint, 2500);
        }
        audioPath=getLessonPath(unitIndex,lessonNumber);
        starView=findViewById(R.id.img_star);
        if (completedFlag==1){
            starView.setImageResource(R.drawable.star_blue);
            findViewById(R.id.btn_menu_down).setVisibility(View.VISIBLE);
        } else {
            starView.setImageResource(R.drawable.star_gray);
            findViewById(R.id.btn_menu_down).setVisibility(View.INVISIBLE);
        }
        viewPager=findViewById(R.id.viewpager_lesson);
        words =AppDatabase.getInstance(G.context).getWordItems(unitIndex, lessonNumber, meanEnabled, soundEnabled,phoneticEnabled ,true);
        // The width is read before layout, so it may still be 0 here.
        adapter =new LessonPagerAdapter(getSupportFragmentManager(), words,viewPager.getMeasuredWidth());
        viewPager.setAdapter(adapter);
        final LinearLayout inPanel=findViewById(R.id.parent_btns);
        final MyTextViewClickable outPanel=findViewById(R.id.btn_continue);
        squareContainer=findViewById(R.id.square_parent);
        // One square more than the words, for the final page; square 0 starts highlighted.
        for (int i = 0; i < words.size() + 1; i++) {
            TextView square=(TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square,squareContainer,false);
            if (i==0) {
                square.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
            squareContainer.addView(square);
        }
        // Starts true, the state where the next and menu buttons are shown.
        panelVisible =true;
        existingRecordView=findViewById(R.id.v_exist);
        existingRecordView.setVisibility(new File(audioPath+"word_"+viewPager.getCurrentItem()+".wav").exists() ? View.VISIBLE : View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            private void showMicGuide(){
                showTutorialDialog(R.string.guide_mic_title,R.string.guide_mic,R.dimen.size_196,findViewById(R.id.btn_record),null,2000);
                SharedPreferences.Editor editor=prefs.edit();
                // Saving this flag stops both the hand hint and the mic guide on later openings.
                editor.putBoolean("njvkjero343ksda",true);
                editor.apply();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            /**
             * Highlights the square of the selected page, shows the mic guide once
             * and swaps the panels when the last page is reached.
             * @param position Index of the selected page.
             */
            @Override
            public void onPageSelected(int position) {
                selectedPage=position;
                if (!guideDone){
                    if (guideShown){
                        if (position!=0) {
                            // The guide shows only on a middle page, after the hand hint has
                            // finished.
                            if (position<adapter.getCount()-2) {
                                // Set before the delay so a quick next swipe cannot schedule a
                                // second guide.
                                guideDone = true;
                                new Handler().postDelayed(this::showMicGuide,2000);
                            }
                        }
                    }
                }
                ((TextView) squareContainer.getChildAt(currentPage)).setBackgroundColor(getResources().getColor(R.color.light_gray_2));
                ((TextView) squareContainer.getChildAt(position)).setBackgroundColor(getResources().getColor(R.color.main_color));
                currentPage=position;
                if (new File(audioPath+"word_"+ viewPager.getCurrentItem()+".wav").exists()){
                    existingRecordView.setVisibility(View.VISIBLE);
                } else {
                    existingRecordView.setVisibility(View.GONE);
                }
                // Pages below words.size() are words; the one extra page is the completion page.
                if (position<words.size()){
                    slidePanel(inPanel,outPanel,Techniques.SlideInRight,false);
                } else {
                    // Progress is saved only the first time the lesson reaches its last page.
                    if (completedFlag!=1) {
                        ContentValues newValues = new ContentValues();
                        newValues.put("f_4", 1);
                        AppDatabase.getInstance(G.context).getWritableDatabase().update("t_3", newValues, "id=" + wordId, null);
                        completedFlag = 1;
                        resultOk = true;
                        AppDatabase.getInstance(G.context).advanceLessonProgress(levelId);
                        updateDailyCounter();
                        animateStar(starView, findViewById(R.id.img_star_center), null);
                    }
                    slidePanel(outPanel,inPanel,Techniques.SlideOutRight,true);
                }
            }
        });

        findViewById(R.id.btn_user_voice).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_android_sound).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_menu_down).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_menu).setOnClickListener(buttonClickListener);
        outPanel.setOnClickListener(buttonClickListener);
        final MyTextView recordDesc=findViewById(R.id.tv_record_desc);
        final MyImageViewClickable btnRecord=findViewById(R.id.btn_record);
        // Gets back a recording task kept over a configuration change so its recording goes on.
        recordTask=(RecordTask) getLastCustomNonConfigurationInstance();
        if (recordTask==null){
            recordTask=new RecordTask(this,this);
        } else {
            // Sets the task's context again, because it was cleared when the task was retained.
            recordTask.setAppContext(this);
        }
        /*
         * Holding the mic button records the user's voice for the current word.
         */
        btnRecord.setOnTouchListener((view,event)->onRecordTouch(recordDesc,view,event));
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        levelIndex=0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("qqqq", "re "+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        Log.i("dddd","second restore");
        // A restored instance finishes at once instead of rebuilding its state.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }
}
