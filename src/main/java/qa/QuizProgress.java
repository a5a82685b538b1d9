/*
 * Holds a quiz run's progress as private fields exposed through plain getters and setters, with no
 * checks or derived values, so a caller can set each value independently of the others.
 */
package qa;

import java.util.ArrayList;

public class QuizProgress {
    private int count;
    private int level;
    private String title;
    private int index;
    private boolean correct;

    private boolean finished;

    private int score;
    private int total;
    private ArrayList<Integer> wrongIds;

    public int getIndex() {
        return index;
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<Integer> getWrongIds() {
        return wrongIds;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Stores and returns the list itself rather than a copy, so changes made through either
     * reference show up in this object; it is null until set.
     */
    public void setWrongIds(ArrayList<Integer> wrongIds) {
        this.wrongIds = wrongIds;
    }
}
