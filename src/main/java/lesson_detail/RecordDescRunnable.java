/*
 * Shows the record description below the mic button, reading the activity and the recording
 * outcome from the RecordResultRunnable that posts it: green with the ready text when recording
 * started, orange with the other text when it could not, then slides it in.
 */
package lesson_detail;

import android.view.View;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyTextView;

class RecordDescRunnable implements Runnable{
    final RecordResultRunnable runnable;

    RecordDescRunnable(RecordResultRunnable runnable){
        this.runnable=runnable;
    }

    @Override
    public void run() {
        // Runs on the UI thread, since RecordResultRunnable hands it to runOnUiThread before any
        // view is touched.
        MyTextView recordDesc=runnable.activity.findViewById(R.id.tv_record_desc);
        recordDesc.setVisibility(View.VISIBLE);
        if (runnable.success) {
            recordDesc.setText(runnable.activity.getString(R.string.record_desc_ok));
            recordDesc.setBackgroundColor(runnable.activity.getResources().getColor(R.color.green));
        } else {
            recordDesc.setText(runnable.activity.getString(R.string.record_desc_no));
            recordDesc.setBackgroundColor(runnable.activity.getResources().getColor(R.color.orange));
        }
        YoYo.with(Techniques.SlideInDown).duration(300).playOn(recordDesc);
    }
}
