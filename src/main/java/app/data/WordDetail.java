/*
 * Plain mutable holder for one q_12 question row: four int keys, three strings and a sound number.
 * Each getter and setter stores or returns the value as given, without checks, so unset strings
 * stay null and unset ints stay 0.
 */
package app.data;

/**
 * Question of table q_12: the '#'-separated sentence parts, the '#'-separated answers, an optional description and a sound number (0 = none).
 */
public class WordDetail {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * Sentence parts and answers are each kept as one raw string; any '#' splitting happens in the
     * code that reads them.
     */
    private String sentence;
    private String answers;
    private String description;
    /**
     * Left unset, soundId is 0, which the class note treats as no sound, so a row that never sets
     * it reads as having none.
     */
    private int soundId;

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

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }
}
