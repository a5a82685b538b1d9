/*
 * Carries the recording outcome from LessonActivity.onResult, which starts it on a new thread,
 * back to the UI thread by posting a RecordDescRunnable.
 */
package lesson_detail;

class RecordResultRunnable implements Runnable{

    final LessonActivity activity;
    final boolean success;

    RecordResultRunnable(LessonActivity activity, boolean success){
        this.activity=activity;
        this.success=success;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RecordDescRunnable(this));
    }
}
