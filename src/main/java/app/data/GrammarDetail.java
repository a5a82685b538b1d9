/*
 * Holds one true/false question row (table q_8, question type 8). It stores a sentence with its
 * picture and sound numbers and the stored answer. It has plain getters and setters only, and
 * nothing is parsed or checked here.
 */
package app.data;

/**
 * Question of table q_8: picture and sound numbers, the answer "true" or "false", the sentence and an optional description.
 */
public class GrammarDetail {
    private int id;
    private int group;
    private int lesson;
    private int index;
    private int image;
    /**
     * Sound number for the sentence's audio, stored as read.
     */
    private int soundId;
    /**
     * Kept as the text "true" or "false", not as a boolean, so any comparison has to match that
     * exact spelling; other text matches neither answer.
     */
    private String answer;
    private String text;
    /**
     * Optional, so it may be null or empty for rows that have no description.
     */
    private String description;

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

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
