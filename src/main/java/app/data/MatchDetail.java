/*
 * Holds one spelling-puzzle row (table q_7, question type 7): the word together with its sound and
 * picture numbers, as plain fields with getters and setters.
 */
package app.data;

/**
 * Question of table q_7: the word to spell, its sound number and its picture number.
 */
public class MatchDetail {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * The whole word to be spelled, stored as one string.
     */
    private String word;
    /**
     * Stored as an int number, as are imageName and the other numbers in this class.
     */
    private int soundName;
    private int imageName;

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

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getSoundName() {
        return soundName;
    }

    public void setSoundName(int soundName) {
        this.soundName = soundName;
    }

    public int getImageName() {
        return imageName;
    }

    public void setImageName(int imageName) {
        this.imageName = imageName;
    }
}
