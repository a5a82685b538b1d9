/*
 * One row of the lessons list, holding the lesson's stored columns together with progress figures
 * prepared for display. The same class also stands for level headers and exam rows, and the type
 * field tells them apart. It is a plain holder: nothing here computes, limits or checks the
 * values.
 */
package app.data;

/**
 * One lesson of t_2 (or a level header or exam row built by AppDatabase) with its progress.
 */
public class LessonEntry {
    private int id;
    private int level;
    private int lesson;
    private String title;
    /**
     * Stored as an int, not a boolean, exactly as it was set.
     */
    private int finished;
    /**
     * Progress, total and maxProgress are independent fields, and no setter here relates them, so
     * a caller that wants progress to stay within total has to keep it there itself.
     */
    private int progress;
    private int total;
    private int maxProgress;
    /**
     * Set on its own, separately from progress.
     */
    private int reviewProgress;
    /**
     * Starts as "" rather than null, so calling equals on the type of a freshly made entry never
     * throws.
     */
    private String type = "";
    private int count;
    /**
     * Null until it is set. The getter returns the same array object, so changes made through it
     * change this entry too.
     */
    private int[] statusCounts;
    /**
     * False until it is set.
     */
    private boolean downloaded;
    /**
     * 0 until it is set; it is stored as given.
     */
    private int number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getReviewProgress() {
        return reviewProgress;
    }

    public void setReviewProgress(int reviewProgress) {
        this.reviewProgress = reviewProgress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int[] getStatusCounts() {
        return statusCounts;
    }

    public void setStatusCounts(int[] statusCounts) {
        this.statusCounts = statusCounts;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
