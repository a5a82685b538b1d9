/*
 * Holds one word-matching row (table q_10, question type 10): the two word lists and a prompt
 * index, as plain fields with getters and setters and no parsing.
 */
package app.data;

/**
 * Question of table q_10: the '#'-separated top and bottom words and the index of the prompt text (0 to 3).
 */
public class MatchQuestion {
    private int id;
    private int group;
    private int lesson;
    private int index;
    /**
     * '#'-separated words kept in one string, for example "one#two"; bottomWords uses the same
     * form.
     */
    private String topWords;
    private String bottomWords;
    /**
     * From 0 to 3. This class does not check the range, so any other value is stored just as it
     * was read.
     */
    private int promptIndex;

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

    public String getTopWords() {
        return topWords;
    }

    public void setTopWords(String topWords) {
        this.topWords = topWords;
    }

    public String getBottomWords() {
        return bottomWords;
    }

    public void setBottomWords(String bottomWords) {
        this.bottomWords = bottomWords;
    }

    public int getPromptIndex() {
        return promptIndex;
    }

    public void setPromptIndex(int promptIndex) {
        this.promptIndex = promptIndex;
    }
}
