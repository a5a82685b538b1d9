/*
 * Holds one picture-matching row (table q_9, question type 9): two picture numbers and the choice
 * words, both kept as raw strings with getters and setters.
 */
package app.data;

/**
 * Question of table q_9: two '#'-separated picture numbers and the '#'-separated choices, the first two correct.
 */
public class MatchItem {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * Two picture numbers joined by '#', for example "3#8".
     */
    private String imageIds;
    /**
     * Split this on '#'. The first two words are correct: "bag#pen#cup" gives "bag" and "pen" as
     * correct and "cup" as wrong.
     */
    private String choices;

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

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public String getChoices() {
        return choices;
    }

    public void setChoices(String choices) {
        this.choices = choices;
    }
}
