/*
 * Holds one listening question row (table q_4, question type 4): a clip number, the options with
 * the correct one first, and optional text around them. It has plain getters and setters only and
 * parses nothing.
 */
package app.data;

/**
 * Question of table q_4: a clip number, an optional description, the '#'-separated options (first correct) and an optional explanation.
 */
public class ListenItem {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * Clip number as stored in the row.
     */
    private int audioId;
    /**
     * Optional, so it may be null or empty.
     */
    private String description;
    /**
     * Split this on '#'; the first piece is correct, so "red#blue#green" has "red" as its answer.
     */
    private String options;
    /**
     * Optional like description, so it may be null or empty.
     */
    private String explanation;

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

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
