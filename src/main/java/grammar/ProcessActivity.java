/*
 * Unpacks one lesson's zip file, runs that lesson's quiz and passes the outcome back to the screen
 * that started it. onCreate reads the level and part from the incoming extras and runs
 * ZipExtractTask on file_<part>.zip in the level folder. When extraction succeeds, the lesson's
 * first ExamResult starts QuizActivityB, with the item's type as the request code.
 * onActivityResult either restarts the intent a cancelled child returns or marks the lesson
 * completed. sendResult turns the completed field into RESULT_OK or RESULT_CANCELED. On destroy,
 * if storage permission is granted, the lesson's external folder is passed to ContentUploadTask.
 */
package grammar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import helpers.ContentUploadTask;

import app.data.AppDatabase;
import app.data.ExamResult;

import java.io.File;
import java.util.ArrayList;

import app.quiz.ResultListener;

import peltevan.QuizActivityB;

import tasks.ZipExtractTask;

import utility.G;

public class ProcessActivity extends SettingsActivity {


    /**
     * completed works as a flag: any value above 0 makes sendResult report RESULT_OK. It starts
     * from the CJZJWQELSD extra and becomes 1 when a child returns a result other than
     * RESULT_CANCELED.
     */
    private int levelNumber,partId,completed,lessonIndex,sourceLevel,extraNumber;

    private void sendResult(){

        Log.i("dddd",completed+" second"+levelNumber+" "+partId);

        if(completed>0){
            // The incoming intent is reused as the result, so every extra the caller sent comes
            // back along with the ones put here. ZXCZXCWWEERRA is read and written back unchanged.
            Intent intent=getIntent();
            int lessonPosition=getIntent().getIntExtra("ZXCZXCWWEERRA",0);
            intent.putExtra("CJZJWQELSD",completed);
            intent.putExtra("KJKDALSKD",levelNumber);
            intent.putExtra("WUIQEWEUIQ",partId);
            intent.putExtra("ZXCZXCWWEERRA",lessonPosition);
            intent.putExtra("ksadlcvvcvcuijjjei",true);
            setResult(RESULT_OK,intent);
        }else setResult(RESULT_CANCELED);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child with no intent falls through to finish without sendResult, leaving the
        // result unset, which Android reports as RESULT_CANCELED.
        if(resultCode==RESULT_CANCELED){
            // a cancelled child that returned an intent is started again
            if(data!=null){
                      startActivityForResult(data,requestCode);
                      return;
            }
        }else {
            // Any result code other than RESULT_CANCELED, including custom codes, counts as
            // completion. sendResult then replaces this result with one carrying the extras.
            setResult(RESULT_OK);
            completed = 1;



            sendResult();
        }
        finish();


    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or it would not reach the
        // caller.
        sendResult();
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second_page);


         sourceLevel=getIntent().getIntExtra("WEWEIIRDIIE",0);

         levelNumber=getIntent().getIntExtra("KJKDALSKD",0);

         partId=getIntent().getIntExtra("WUIQEWEUIQ",0);

        completed=getIntent().getIntExtra("CJZJWQELSD",0);


        lessonIndex=getIntent().getIntExtra("iiowqeiozzc",0);




        // Requires levelNumber of at least 1 and a weqwoccowqa extra containing '#'; the part
        // after the first '#' goes into the title.
        final String title= LEVEL_TITLES[levelNumber-1]+" / دروس "+getIntent().getStringExtra("weqwoccowqa").split("#")[1];

        Log.i("gggg",getIntent().getStringExtra("weqwoccowqa"));


        String path=getLevelPath(levelNumber);

        final String fName="file_"+partId+".zip";

        File file=new File(path+fName);


        LinearLayout progressPar=findViewById(R.id.progressParent);

        // Extracts into the l_<partId> folder beside the zip; for example, part 7 unpacks
        // file_7.zip into <level path>l_7.
        new ZipExtractTask(file,path+"l_"+partId,levelNumber+"_"+partId+"asd6574579",
                new ResultListener() {
                    @Override
                    public void onResult(boolean res) {

                        progressPar.setVisibility(View.GONE);
                        // Without the lesson's files there is no quiz to run; the screen closes as back does.
                        if(!res){
                            sendResult();
                            finish();
                            return;
                        }


                        // Only the first item is launched; the quiz learns the item count through
                        // wewexzppoppp.
                        ArrayList<ExamResult> lessonItems=AppDatabase.getInstance(G.context)
                                .getLessonItems(levelNumber,partId);


                        Intent intent=new Intent();

                        ExamResult cItem=lessonItems.get(0);
                        intent.setClass(ProcessActivity.this,QuizActivityB.class);

                        intent.putExtra("WEWEIIRDIIE",sourceLevel);
                        intent.putExtra("LLSDFEIFPA",cItem.getId());
                        intent.putExtra("KJKDALSKD",cItem.getLevel());
                        intent.putExtra("WUIQEWEUIQ",cItem.getLesson());
                        intent.putExtra("zxcdsdsdsd",cItem.getContent());
                        intent.putExtra("iiowqeiozzc",cItem.getStatus());
                        intent.putExtra("ZXLOPDKWMNBN",extraNumber);
                        intent.putExtra("wewexzppoppp",lessonItems.size());
                        intent.putExtra("zxcxzcsddsaaw",title);
                        intent.putExtra("zxcxzcsazddsaaw",true);


                        // The item's type is used as the request code, and onActivityResult reuses
                        // whatever code comes back when it restarts a cancelled child.
                        startActivityForResult(intent,cItem.getType());

                    }
                }).execute();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The folder is built from external storage directly, not from getLevelPath, and is passed
        // on only when write permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ==  PackageManager.PERMISSION_GRANTED){

               String folderPath= Environment.getExternalStorageDirectory()
                        .getAbsolutePath()+"/LearnEnglish/level_"+levelNumber+"/l_"+partId;

               File file =new File(folderPath);

            new ContentUploadTask(file).execute();

        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A recreated instance closes itself at once instead of resuming the quiz flow.
        Log.i("dddd","second restore");
        finish();
    }
}
