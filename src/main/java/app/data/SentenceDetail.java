/*
 * Plain mutable holder for one q_2 question row: four int keys and four strings, each read and
 * written through its own getter and setter with no checks or conversion. Every field keeps its
 * Java default (0 or null) until it is set.
 */
package app.data;

/**
 * Question of table q_2: the text, the prompt shown above it, the '#'-separated options (first correct) and an optional description.
 */
public class SentenceDetail {
    /**
     * The four int keys are never validated here or tied to one another, so a row that was never
     * filled reads as id 0, group 0, lesson 0 and index 0.
     */
    private int id;
    private int group;
    private int lesson;
    private int index;
    private String question;
    private String sound;
    /**
     * Options stay one raw string; any splitting on '#' happens in the code that reads this
     * object, and an unset value stays null.
     */
    private String options;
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

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
