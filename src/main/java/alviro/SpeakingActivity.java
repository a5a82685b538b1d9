/*
 * Runs a spoken-answer drill for one level and lesson: it shows each prompt with its meaning,
 * plays its audio, then listens through Android's SpeechRecognizer and grades what the user said.
 * onCreate builds the parallel questions and meanings lists from database word items and the
 * WordBank order, draws one progress square per prompt, and schedules the first sound. Each mic
 * tap starts a recognizer session whose onResults feeds checkAnswer, after which
 * updateActionButton reveals the button that leads to onNextClicked and advanceToNextWord. That
 * path colours the square, counts misses, and either slides in the next prompt or finishes the
 * lesson. On a qualifying finish it saves progress and animates a star; the back, exit and again
 * handlers derive the activity result from mode, the request-code extra and the miss count.
 */
package alviro;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import app.data.AppDatabase;
import app.data.WordItem;
import app.lesson.WordBank;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import particles.ParticleAnimator;

import peltevan.QuizActivityB;

import tools.PermissionRequester;

import utility.G;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("Registered")
public class SpeakingActivity  extends SettingsActivity
{


    /**
     * squareParent holds one progress square per prompt, in the same order as questions;
     * wrongWindow is the panel that lists matched and missed words for prompts longer than two
     * words.
     */
    private LinearLayout squareParent,wrongWindow;
    private MyTextView mainWordView, meaningView, userView, noteView;
    /**
     * questions and meanings are parallel lists sharing an index; onCreate fills them once, with
     * word-item prompts first and WordBank sentences after.
     */
    private ArrayList<String> questions = new ArrayList<>();
    private ArrayList<String> meanings = new ArrayList<>();
    /**
     * level and lessonNumber come from intent extras and select the word items, the WordBank order
     * and the sound path; level must be at least 1 because onCreate indexes LEVEL_TITLES with
     * level - 1.
     */
    private int level;
    private int lessonNumber;
    /**
     * wordId is the row id updated in table t_3 on a qualifying finish; recordId is passed to
     * advanceLessonProgress.
     */
    private int wordId;
    /**
     * Only mode 0 can save progress; mode 1 shows the blue star and is never given RESULT_OK on
     * its own.
     */
    private int mode;
    private int recordId;
    /**
     * currentIndex indexes both questions and the squares; wrongCount grows once for each prompt
     * passed without a correct answer; starThreshold is the miss count at which the star is lost.
     */
    private int currentIndex, wrongCount,starThreshold;
    /**
     * answeredCorrect is set by checkAnswer and cleared in advanceToNextWord; finished becomes
     * true after the last prompt and changes what back does.
     */
    private boolean answeredCorrect, finished;
    /**
     * Values below 100 are 1-based word item positions; values from 101 up select an item's
     * sentence. Each value also names the prompt's sound file.
     */
    private ArrayList<Integer> itemOrder;
    private String soundPrefix;
    private FlowLayout correctsLayout, wrongsLayout;

    /**
     * A new recognizer is created for each session and released in stopSpeechRecognition; it is
     * null until the first session.
     */
    private SpeechRecognizer speechRecognizer;

    private MyImageViewClickable micButton,againButton,cancelButton;
    private MyTextViewClickable nextButton;

    /**
     * Used as an animation end callback, so the panel is only removed after its fade-out finishes.
     */
    private void hideWrongWindow(Animator animation)
    {
        wrongWindow.setVisibility(View.GONE);
    }
    /**
     * When RECORD_AUDIO is denied, this only asks for permission and does not start listening, so
     * the user must tap again after granting it.
     */
    private void onMicClicked(View view)
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            new PermissionRequester(SpeakingActivity.this)
                    .request(getString(R.string.permission_content_mic), Manifest.permission.RECORD_AUDIO,null,null);
        else
        {
            // A SecurityException from starting recognition shows a warning toast and returns
            // before the mic is disabled, so the button stays usable.
            try
            {
                startSpeechRecognition();
            } catch (SecurityException e)
            {
                showToast2("خطا در اتصال به سرویس گوگل !",
                        R.drawable.warning, 1);
                Log.i("CCCCV",e.toString());
                return;
            }
            // Disabling the mic stops a second session from starting; resetMicUi(false) turns it
            // back on when results or an error arrive.
            micButton.setEnabled(false);
            if (wrongWindow.getVisibility() == View.VISIBLE)
                YoYo.with(Techniques.FadeOutDown).duration(300).onEnd(animation -> hideWrongWindow(animation)).playOn(wrongWindow);
        }

    }
    /**
     * resetMicUi(true) leaves the mic disabled and the progress bar stays visible until onResults
     * or onError hides it and re-enables this cancel button.
     */
    private void onCancelMicClicked(View view)
    {
        view.setEnabled(false);
        micButton.setEnabled(false);
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        resetMicUi(true);
        // stopListening only ends capture, so the result or error still reaches the listener and
        // finishes the UI reset.
        if (speechRecognizer != null)
            speechRecognizer.stopListening();
    }
    private void hideWrongWindowAfterMatch(Animator animation)
    {
        wrongWindow.setVisibility(View.GONE);

    }
    /**
     * Callback for the end of prompt playback: the mic is re-enabled only while the prompt is
     * unanswered, so replaying a prompt that was already answered correctly keeps the mic off.
     */
    private void onSoundFinished(boolean isFinished)
    {
        Log.i("FFFFD","finish sound ");
        if(!answeredCorrect)
        {
            micButton.setEnabled(true);
            findViewById(R.id.parent_mic).setAlpha(1f);
        }
    }
    private void advanceToNextWord()
    {
        // The square must be read before currentIndex is incremented, so it is the square of the
        // prompt just graded.
        TextView square = (TextView) squareParent.getChildAt(currentIndex);
        if (answeredCorrect)
            square.setBackgroundColor(getResources().getColor(R.color.green));
        else
        {
            square.setBackgroundColor(getResources().getColor(R.color.red));
            wrongCount++;
        }
        // Cleared before moving on, so the next prompt starts ungraded and checkAnswer must set it
        // again.
        answeredCorrect = false;
        currentIndex++;
        // With 8 prompts, grading index 7 makes currentIndex 8, which fails this test and takes
        // the finish branch.
        if (currentIndex < questions.size())
        {
            square = (TextView) squareParent.getChildAt(currentIndex);
            square.setBackgroundResource(R.drawable.square_selected);
            // The new text is set in showNextWord only after the slide-out ends, so the old prompt
            // leaves the screen before it changes.
            YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(animation -> showNextWord(animation)).playOn(findViewById(R.id.parent_word));

        }
        else
        {
            finished = true;
            Intent intent = getIntent();
            // The extra defaults to 0 when absent, which counts as a first run.
            int requestCode = intent.getIntExtra(QuizActivityB.extraKey, 0);
            // Progress is saved only for mode 0, a request code other than 1000 and fewer misses
            // than starThreshold; with a threshold of 4, three misses save progress and four do
            // not.
            if(mode==0&&requestCode!=1000&&wrongCount<starThreshold)
            {
                ContentValues contentValues = new ContentValues();
                // Sets column f_4 to 1 on the t_3 row whose id equals wordId, then advances the
                // lesson record and the daily counter.
                contentValues.put("f_4", 1);
                AppDatabase.getInstance(G.context).getWritableDatabase().update("t_3", contentValues,
                        "id=" + wordId, null);
                AppDatabase.getInstance(G.context).advanceLessonProgress(recordId);
                updateDailyCounter();
                AppCompatImageView imgStar = findViewById(R.id.img_star);
                AppCompatImageView imgStarCenter = findViewById(R.id.img_star_center);
                // The finish panel waits for the star animation's callback instead of appearing at
                // the same time.
                animateStar(imgStar, imgStarCenter, () -> showLessonFinished());
            }
            else
                showLessonFinished();


        }

    }
    /**
     * Normalises the expected prompt, compares it with the spoken text, fills the match panel for
     * long prompts, and stores the outcome in answeredCorrect as well as returning it.
     */
    private boolean checkAnswer(String spokenText)
    {
        // Prepare correct answer by removing punctuation
        String correctText = questions.get(currentIndex).toLowerCase();
        String userText = spokenText.toLowerCase();

        // Only the expected text is stripped of punctuation; the spoken text is only lowercased.
        if (correctText.contains("."))
            correctText = correctText.replace(".", "");
        if (correctText.contains("?"))
            correctText = correctText.replace("?", "");
        if (correctText.contains("’"))
            correctText = correctText.replaceAll("’","\'");
        if (correctText.contains("!"))
            correctText = correctText.replaceAll("!","");
        if (correctText.contains(","))
            correctText = correctText.replaceAll(",","");
        //digit changer

        if (level == 1 && lessonNumber == 3)
        {
            // Only the first matching branch runs, so at most one digit is rewritten. "1" is
            // rewritten only when it is the whole text, while "10" misses the earlier tests and
            // becomes "ten".
            if (userText.equals("1"))
                userText = userText.replace("1", "one");
            else if (userText.contains("2"))
                userText = userText.replace("2", "two");
            else if (userText.contains("3"))
                userText = userText.replace("3", "three");
            else if (userText.contains("4"))
                userText = userText.replace("4", "four");
            else if (userText.contains("5"))
                userText = userText.replace("5", "five");
            else if (userText.contains("6"))
                userText = userText.replace("6", "six");
            else if (userText.contains("7"))
                userText = userText.replace("7", "seven");
            else if (userText.contains("8"))
                userText = userText.replace("8", "eight");
            else if (userText.contains("9"))
                userText = userText.replace("9", "nine");
            else if (userText.contains("10"))
                userText = userText.replace("10", "ten");

        }
        // Split into words if answer contains more than two words
        String[] words = correctText.split(" ");
        // Word chips are built only for prompts of three or more words; shorter prompts rely on
        // the exact comparison below.
        if (words.length > 2)
        {
            // Clears the previous attempt's chips so each attempt shows only its own words.
            if(wrongsLayout.getChildCount()!=0)
                wrongsLayout.removeAllViews();
            if(correctsLayout.getChildCount()!=0)
                correctsLayout.removeAllViews();

            String[] userWords = userText.split(" ");
            ArrayList<String> userWordList = new ArrayList<>();

            // Matching uses list membership, which ignores order and repeats: "fine am i" finds
            // every word of "i am fine", yet still fails the exact comparison.
            Collections.addAll(userWordList, userWords);
            int correctCount = 0;

            for (String word : words)
            {
                // Each expected word becomes a chip, green in correctsLayout when spoken and red
                // in wrongsLayout when not; correctCount counts the green ones.
                MyTextView wordView = (MyTextView) LayoutInflater.from(G.context).inflate(R.layout.textview_second_type_6, correctsLayout, false);
                wordView.setBackgroundResource(R.drawable.bg_radios_white);
                wordView.setText(word);
                // Check if the word is spoken correctly
                if (userWordList.contains(word))
                {
                    Log.i("DDDDE", word + " ok ");
                    wordView.setTextColor(getResources().getColor(R.color.green));
                    correctsLayout.addView(wordView);
                    correctCount++;
                }
                else
                {
                    wordView.setTextColor(getResources().getColor(R.color.red));
                    wrongsLayout.addView(wordView);
                    Log.i("DDDDE", word + " wrong ");
                }
            }
            // The panel opens only when the whole texts differ. If every word matched and more
            // words were spoken, the note uses speaking_error_plus; if the count is equal or some
            // words are missing, it uses a fixed message.
            if (!correctText.equals(userText))
            {
                if (correctCount == words.length)
                {
                    if (userWords.length > words.length)
                        setHtmlText(noteView, getString(R.string.speaking_error_plus));
                    else if (userWords.length == words.length)
                        noteView.setText("جمله بدرستی تلفظ نشده است!");
                }
                else if (correctCount < words.length)
                {
                    noteView.setText("جمله بدرستی تلفظ نشده است!");
                }
                Log.i("DDDDE", correctText + " expand ");
                wrongWindow.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).duration(300).playOn(wrongWindow);


            }

        }
        // Compare spoken text with correct answer

        if (correctText.equals(userText))
        {


            // The panel is faded out here only when this is not the last prompt.
            if(currentIndex < questions.size()-1)
                if( wrongWindow.getVisibility()==View.VISIBLE)
                YoYo.with(Techniques.FadeOutDown).duration(300).onEnd(animation -> hideWrongWindowAfterMatch(animation)).playOn(wrongWindow);
             Log.i("FFFV",currentIndex+" "+questions.size());

            mainWordView.setTextColor(getResources().getColor(R.color.green));
            // answeredCorrect picks the action button label and the square colour later on, and
            // the mic stays off so there is no further attempt on this prompt.
            answeredCorrect = true;
            micButton.setEnabled(false);
            findViewById(R.id.parent_mic).setAlpha(0.5f);

        }
        else
            answeredCorrect = false;
        // onResults stops at the first alternative that returns true, so a later miss never
        // overwrites a match.
        return answeredCorrect;
    }
    /**
     * Shows one label in black after a correct answer and an orange skip label otherwise; both
     * lead to onNextClicked, where an unanswered prompt counts as a miss.
     */
    private void updateActionButton(MyTextViewClickable button)
    {

        if (answeredCorrect)
        {
            button.setText("بعدی");
            button.setTextColor(getResources().getColor(R.color.black));
        }
        else
        {
            button.setText("رد شدن!");
            button.setTextColor(getResources().getColor(R.color.orange));
        }
        button.setEnabled(true);
        button.setAlpha(1f);
        button.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400).playOn(button);
        micButton.setImageResource(R.drawable.img_mic_white);
        findViewById(R.id.vumeter).setVisibility(View.GONE);

    }
    /**
     * Disables the mic and ends any recognition session before playback; onSoundFinished
     * re-enables the mic. With prefix P and item 15, the file is P15.mp3, and extraDelay is passed
     * through unchanged.
     */
    private void playWordSound(int extraDelay)
    {
        Log.i("FFFFD","" + String.valueOf(itemOrder.get(currentIndex)));
        micButton.setEnabled(false);
        findViewById(R.id.parent_mic).setAlpha(0.5f);
        stopSpeechRecognition();
        playFileSoundThen(soundPrefix + String.valueOf(itemOrder.get(currentIndex)) + ".mp3", extraDelay, isFinished -> onSoundFinished(isFinished));
    }
    private void startSpeechRecognition()
    {
        // Releasing any previous recognizer first keeps at most one instance alive.
        stopSpeechRecognition();
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        // The listener is set before startListening, so the session's callbacks reach it.
        speechRecognizer.setRecognitionListener(new RecognitionListener()
        {
            @Override
            public void onReadyForSpeech(Bundle params)
            {
                // The listening UI appears only once the service reports it is ready, not when the
                // mic is tapped.
                showListeningUi();
                Log.i("DDDDF", "ready speech");
            }

            @Override
            public void onBeginningOfSpeech()
            {
                Log.i("DDDDF", "start speech");
            }

            @Override
            public void onRmsChanged(float v)
            {


            }

            @Override
            public void onBufferReceived(byte[] buffer)
            {

            }

            @Override
            public void onEndOfSpeech()
            {
                Log.i("DDDDF", "end");
            }

            // Every error code is handled the same way: the mic is reset, the action button
            // appears so the user can skip, the progress bar is hidden and the cancel button is
            // re-enabled.
            @Override
            public void onError(int i)
            {
                Log.i("DDDDF", "error speech");
                resetMicUi(false);
                updateActionButton(nextButton);
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                cancelButton.setEnabled(true);
            }

            @Override
            public void onResults(Bundle bundle)
            {
                // The bundle holds alternative transcriptions, tried in the order given.
                ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                resetMicUi(false);
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                cancelButton.setEnabled(true);
                // When the list is null the UI is reset but no action button appears, so the user
                // can only tap the mic again.
                if (results != null)
                {
                    for (String spokenText : results)
                    {
                        if (checkAnswer(spokenText))
                            break;
                        Log.i("DDDDF", spokenText);
                    }

                    // The button appears whether or not any alternative matched; its label
                    // reflects answeredCorrect.
                    updateActionButton(nextButton);

                }
            }

            @Override
            public void onPartialResults(Bundle partialResults)
            {

            }

            @Override
            public void onEvent(int eventType, Bundle params)
            {

            }
        });
        speechRecognizer.startListening(recognizerIntent);


    }
    /**
     * An IllegalArgumentException from destroy is caught: the field is cleared and the device
     * maker and model are logged under "Speak Wrongs".
     */
    private void stopSpeechRecognition()
    {
        if (speechRecognizer != null)
        {
            speechRecognizer.stopListening();
            try
            {
                speechRecognizer.destroy();
            }
            catch (IllegalArgumentException e)
            {
                speechRecognizer = null;
                logContentSelected(Build.MANUFACTURER + '=' + Build.MODEL,"Speak Wrongs");
            }

        }

    }
    /**
     * Replaces the mic icon with the level meter and fades in the cancel and again buttons for the
     * running session.
     */
    private void showListeningUi()
    {
        micButton.setEnabled(false);
        micButton.setImageResource(0);
        findViewById(R.id.vumeter).setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        againButton.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInLeft).duration(300).playOn(cancelButton);
        YoYo.with(Techniques.FadeInRight).duration(300).playOn(againButton);

    }
    private void handleBackPress()
    {
        // After the last prompt, back exits at once with a computed result; before that, a
        // confirmation dialog is shown.
        if (finished)
        {
            Intent intent = getIntent();
            int requestCode = intent.getIntExtra(QuizActivityB.extraKey, 0);
            Log.i("GGGG",""+requestCode);
            // With request code 0, RESULT_OK needs a mode other than 1 and fewer misses than
            // starThreshold; code 1000 always gives RESULT_OK; any other code, such as -1, gives
            // RESULT_CANCELED.
            if (requestCode == 0 ?                 (mode != 1&&finished && wrongCount < starThreshold) :                requestCode == 1000)
                setResult(RESULT_OK);
            else
                setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
        else
        {
            Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_back);
            MyTextView message = dialog.findViewById(R.id.tv_content);
            setHtmlText(message, getString(R.string.quiz_exit));
            dialog.setCancelable(true);
            dialog.show();
            // Confirming dismisses the dialog and then exits through confirmExit; the dialog can
            // also be cancelled by back or by tapping outside it.
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> { dialog.dismiss(); confirmExit(v); });
            dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dismissDialog(dialog, v));
        }

    }
    /**
     * At or above starThreshold misses, the title and cup image change; the cup panel then slides
     * in, followed by the star burst and the praise panel.
     */
    private void showLessonFinished()
    {
        if(wrongCount>=starThreshold)
        {
            MyTextView title = findViewById(R.id.tv_finish);
            AppCompatImageView image = findViewById(R.id.img_cup);
            title.setText("بیشتر تلاش کنید!");
            image.setImageResource(R.drawable.img_not_complete);

        }

        findViewById(R.id.parent_cup).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).onEnd(animation -> playStarAnimation(animation)).playOn(findViewById(R.id.parent_cup));
        if (wrongWindow.getVisibility() == View.VISIBLE)
            YoYo.with(Techniques.FadeOutDown).duration(300).onEnd(animation -> hideWrongWindowAfterFinish(animation)).playOn(wrongWindow);

    }
    /**
     * isCancelled true keeps the mic disabled and dimmed for cancel and retry; false re-enables it
     * once results or an error have arrived.
     */
    private void resetMicUi(boolean isCancelled)
    {
        if (!isCancelled)
        {
            micButton.setEnabled(true);
            findViewById(R.id.parent_mic).setAlpha(1f);
        }
        findViewById(R.id.vumeter).setVisibility(View.GONE);
        micButton.setImageResource(R.drawable.img_mic_white);
        YoYo.with(Techniques.FadeOutLeft).duration(300).playOn(cancelButton);
        // The two buttons become invisible only after the fade-out ends, in hideMicButtons.
        YoYo.with(Techniques.FadeOutRight).duration(300).onEnd(animation -> hideMicButtons(animation)).playOn(againButton);
    }
    /**
     * Applies the same rule as handleBackPress, but here finished matters: leaving mid-lesson with
     * code 0 gives RESULT_CANCELED, while code 1000 gives RESULT_OK even when unfinished.
     */
    private void confirmExit(View view)
    {
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra(QuizActivityB.extraKey, 0);
        Log.i("GGGG",""+requestCode);
        if(requestCode==0? (mode!=1&&finished&&wrongCount<starThreshold): requestCode==1000)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    private static void dismissDialog(Dialog dialog, View v)
    {
        dialog.dismiss();

    }
    private void hideWrongWindowAfterClose(Animator animation)
    {
        wrongWindow.setVisibility(View.GONE);

    }
    /**
     * Handler for the panel's close button; it hides the panel after a fade-out.
     */
    private void closeWrongWindow(View v)
    {
        YoYo.with(Techniques.FadeOutDown).duration(300).onEnd(animation -> hideWrongWindowAfterClose(animation)).playOn(wrongWindow);

    }
    /**
     * Runs after the retry delay: it starts a fresh session, hides the progress bar and re-enables
     * the again button.
     */
    private void restartListening(View view)
    {
        startSpeechRecognition();
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        view.setEnabled(true);

    }
    /**
     * Stops the current session and waits 1000 ms before starting a new one; the again button
     * stays disabled during the gap so taps cannot overlap.
     */
    private void retryListening(View view)
    {
        view.setEnabled(false);
        stopSpeechRecognition();
        resetMicUi(true);
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> restartListening(view), 1000);
    }
    private static void doNothing(Animator animation)
    {

    }
    private void showPraisePanel()
    {
        findViewById(R.id.pp).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300).onEnd(animation -> doNothing(animation)).playOn(findViewById(R.id.pp));

    }
    /**
     * The particle burst plays only when fewer misses than starThreshold occurred; the praise
     * panel appears 800 ms later either way.
     */
    private void playStarAnimation(Animator animation)
    {
        if(wrongCount<starThreshold)
        new ParticleAnimator(this, 100, R.drawable.star_white_small, 1000).setSpeedRange(0f, 0.3f, 0, 180).setAcceleration(0.0001f, 90).setRotationSpeed(144).setFadeOut(300).setAcceleration(0.0009f, 90).emit(findViewById(R.id.ss), 0, 70, 1400);
        new Handler().postDelayed(() -> showPraisePanel(), 800);
    }
    private void hideWrongWindowAfterFinish(Animator animation)
    {
        wrongWindow.setVisibility(View.GONE);

    }
    private void hideMicButtons(Animator animation)
    {
        againButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }
    private void onExitClicked(View view)
    {
        handleBackPress();
    }
    /**
     * Changes the launching intent itself and returns it as RESULT_CANCELED data before finishing,
     * so the caller reads the request code for the next run from it.
     */
    private void onAgainClicked(View view)
    {
        Intent intent = getIntent();
        // A starred mode 0 run restarts as a retry run (1000), which later blocks saving progress
        // and shows the blue star; a failed mode 0 run restarts as a first run (0), so it can still
        // earn the star; other modes pass -1.
        intent.putExtra(QuizActivityB.extraKey, mode==0? (wrongCount<starThreshold? 1000:0):-1);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    /**
     * Replays the current prompt: it ends any session, resets the UI with the mic disabled, and
     * adds an 800 ms extra delay for level 1 lessons 1 and 2 on word items below 100, except item
     * 15.
     */
    private void onSoundClicked(View view)
    {
        stopSpeechRecognition();
        resetMicUi(true);
        if (level == 1 && (lessonNumber == 1 || lessonNumber == 2) && itemOrder.get(currentIndex) < 100 && itemOrder.get(currentIndex) != 15)
        {
            playWordSound(800);
            Log.i("FFFFD",String.valueOf(itemOrder.get(currentIndex))+level+" "+lessonNumber);
        }
        else
            playWordSound(0);
    }
    /**
     * Runs when the slide-out ends; the colour is reset because checkAnswer may have turned it
     * green, then the prompt at the new index slides in and its sound plays.
     */
    private void showNextWord(Animator animation)
    {
        mainWordView.setTextColor(getResources().getColor(R.color.black));
        mainWordView.setText(questions.get(currentIndex));
        meaningView.setText(meanings.get(currentIndex));

        YoYo.with(Techniques.SlideInRight).duration(400).onEnd(animator -> playSoundAfterSlide(animator)).playOn(findViewById(R.id.parent_word));

    }
    private void playSoundAfterSlide(Animator animation)
    {
        // Same delay rule as onSoundClicked: item 12 of level 1 lesson 2 gets 800, while item 15
        // or a sentence item (101 and up) gets 0.
        int musicDelay = level == 1 && (lessonNumber == 1 || lessonNumber == 2) && itemOrder.get(currentIndex) < 100 && itemOrder.get(currentIndex) != 15 ? 800 : 0;
        playWordSound(musicDelay);

    }
    private void playInitialSound()
    {
        // The first prompt uses the delay rule without the exception for item 15.
        int musicDelay = level == 1 && (lessonNumber == 1 || lessonNumber == 2) && itemOrder.get(currentIndex) < 100 ? 800 : 0;
        playWordSound(musicDelay);
    }
    private void hideNextButton(Animator animation)
    {
        nextButton.setVisibility(View.INVISIBLE);

    }
    private void hideWrongWindowAfterNext(Animator animation)
    {
        wrongWindow.setVisibility(View.GONE);

    }
    /**
     * Disables next, ends any session and slides the button out; the mic stays dimmed until the
     * next prompt's sound finishes.
     */
    private void onNextClicked(View view)
    {
        nextButton.setEnabled(false);
        findViewById(R.id.parent_mic).setAlpha(1f);
        stopSpeechRecognition();

        YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(animation -> hideNextButton(animation)).playOn(nextButton);
        micButton.setEnabled(false);
        findViewById(R.id.parent_mic).setAlpha(0.5f);
        // Once currentIndex is past the last prompt, a toast is shown instead of grading again.
        if (currentIndex < questions.size())
            advanceToNextWord();
        else
            showToast2("Finish!", R.drawable.tick_toast,1);

        if (wrongWindow.getVisibility() == View.VISIBLE)
            YoYo.with(Techniques.FadeOutDown).duration(300).onEnd(animation -> hideWrongWindowAfterNext(animation)).playOn(wrongWindow);

    }

    /**
     * Logs the first transcription returned through an activity result; grading goes only through
     * the SpeechRecognizer listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null)
        {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Log.i("DDDDC", results.get(0));
        }
    }

    @Override
    public void onBackPressed()
    {
        handleBackPress();
    }

    @SuppressLint("SetTextI18n")

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking);
        // Intent extras are read first because the title, word items, sound path and star colour
        // all depend on them.
        recordId = getIntent().getIntExtra("WEWEIIRDIIE", 0);
        level = getIntent().getIntExtra("KJKDALSKD", 0);
        lessonNumber = getIntent().getIntExtra("WUIQEWEUIQ", 0);
        wordId = getIntent().getIntExtra("LLSDFEIFPA", 0);
        mode = getIntent().getIntExtra("iiowqeiozzc", 0);
        ((MyTextView) findViewById(R.id.tv_title)).setText(SettingsActivity.LEVEL_TITLES[level - 1] + " / درس " + lessonNumber);
        userView = findViewById(R.id.tv_user);
        noteView = findViewById(R.id.tv_note);
        wrongWindow = findViewById(R.id.parent_wrong_window);
        correctsLayout=findViewById(R.id.flow_layout_corrects);
        wrongsLayout=findViewById(R.id.flow_layout_wrongs);

        findViewById(R.id.btn_close_expand).setOnClickListener(v -> closeWrongWindow(v));
        // Loads the lesson's word items; itemOrder positions index into this list.
        ArrayList<WordItem> wordItems = AppDatabase.getInstance(G.context).getWordItems(level, lessonNumber, false, false, false, false);
        WordBank wordBank = new WordBank();
        itemOrder = wordBank.getIndexes(level, lessonNumber);
        String[] sentences = wordBank.getSentences(level, lessonNumber);
        // The first wordCount entries of itemOrder refer to word items and the rest are covered by
        // the WordBank sentences; with 10 entries and 3 sentences, wordCount is 7 and there are 10
        // prompts.
        int wordCount = itemOrder.size() - sentences.length;
        if (level == 1 && (lessonNumber == 1 || lessonNumber == 2))
            for (int i = 0; i < wordItems.size(); i++)
                if (wordItems.get(i).getId() < 100)
                {
                    // Takes the first five characters and removes every occurrence of them, so
                    // "abcdeXY" becomes "XY"; each such word needs at least five characters.
                    String prefix = wordItems.get(i).getWord().substring(0, 5);
                    String clean = wordItems.get(i).getWord().replace(prefix, "");
                    wordItems.get(i).setWord(clean);
                }

        for (int i = 0; i < wordCount; i++)
            if (itemOrder.get(i) < 100)
            {
                // Item 5 maps to index 4, and item 103 to index 2, using that item's sentence with
                // '#' removed.
                int index = itemOrder.get(i) - 1;
                questions.add(wordItems.get(index).getWord());
                meanings.add(wordItems.get(index).getMeaning());

            }
            else
            {
                int index = itemOrder.get(i) - 101;
                questions.add(wordItems.get(index).getSentence().replaceAll("#", ""));
                meanings.add(wordItems.get(index).getSentenceMeaning());
            }
        for (String entry : sentences)
        {
            // Each entry must contain '#': the text before it is the prompt and the text after it
            // is the meaning.
            String[] parts = entry.split("#");
            questions.add(parts[0]);
            meanings.add(parts[1]);

        }
        // With 7 or fewer entries the threshold is 3, with 8 to 10 it is 4, otherwise 5; nine
        // entries therefore allow up to three misses and still earn the star.
        if(itemOrder.size()<=7)
        starThreshold=3;
        else if(itemOrder.size()<=10)
            starThreshold=4;
        else
            starThreshold=5;

        soundPrefix = getLessonPath(level, lessonNumber);
        findViewById(R.id.img_sound).setOnClickListener(v -> onSoundClicked(v));
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra(QuizActivityB.extraKey, 0);
        // The blue star marks runs that cannot save progress: mode 1 or a retry run.
        if(mode==1||requestCode==1000)
        {
            AppCompatImageView imageView=findViewById(R.id.img_star);
            imageView.setImageResource(R.drawable.star_blue);
        }
        squareParent = findViewById(R.id.square_parent);
        // One square per prompt, with the first marked selected; advanceToNextWord finds them by
        // currentIndex.
        for (int i = 0; i < questions.size(); i++)
        {
            TextView square = (TextView) LayoutInflater.from(G.context).inflate(R.layout.game_square, squareParent, false);
            if (i == 0)
                square.setBackgroundResource(R.drawable.square_selected);
            squareParent.addView(square);
        }

        micButton= findViewById(R.id.btn_mic);
        mainWordView = findViewById(R.id.tv_main);
        meaningView = findViewById(R.id.tv_mean);
        mainWordView.setText(questions.get(0));
        meaningView.setText(meanings.get(0));
        micButton.setEnabled(false);
        findViewById(R.id.parent_mic).setAlpha(0.5f);
        // The first sound plays after 500 ms, and the mic stays disabled until it ends.
        new Handler().postDelayed(() -> playInitialSound(), 500);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setEnabled(false);
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        cancelButton = findViewById(R.id.btn_mic_cancel);
        againButton= findViewById(R.id.btn_mic_again);
        micButton.setOnClickListener(v -> onMicClicked(v));
        cancelButton.setOnClickListener(v -> onCancelMicClicked(v));
        againButton.setOnClickListener(v -> retryListening(v));
        findViewById(R.id.btn_exit).setOnClickListener(v -> onExitClicked(v));
        findViewById(R.id.btn_again).setOnClickListener(v -> onAgainClicked(v));

    }

    /**
     * Releases the recognizer so no session outlives the activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopSpeechRecognition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Results go to PermissionRequester before the superclass sees them.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("qqqq", "re " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
