/*
 * Holds one two-picture word question row (table q_11, question type 11) as plain fields with
 * getters and setters. It does no parsing.
 */
package app.data;

/**
 * Question of table q_11: the '#'-separated words (first two correct) and two '#'-separated picture numbers.
 */
public class ImageDetail {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * Split this on '#'. The first two words are the correct ones: "sun#moon#star" gives "sun" and
     * "moon" as correct and "star" as a wrong choice.
     */
    private String answers;
    /**
     * Two picture numbers joined by '#' in one string, for example "4#9".
     */
    private String imageNames;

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

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getImageNames() {
        return imageNames;
    }

    public void setImageNames(String imageNames) {
        this.imageNames = imageNames;
    }
}
