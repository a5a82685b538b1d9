/*
 * Holds one picture question row (table q_3, question type 3): one picture number and the answer
 * options, stored and returned unchanged with no parsing.
 */
package app.data;

/**
 * Question of table q_3: a picture number and the '#'-separated options, the first correct.
 */
public class ExerciseDetail {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * Picture number as stored in the row.
     */
    private int image;
    /**
     * Split this on '#' to get the options; "cat#dog#cow" gives three options, and "cat", the
     * first, is the correct one.
     */
    private String options;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
