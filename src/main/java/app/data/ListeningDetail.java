/*
 * Holds one sentence-building question row (table q_5, question type 5) tied to a clip. The
 * meaning and the word groups are kept as raw strings, with no parsing here.
 */
package app.data;

/**
 * Question of table q_5: a clip number, the meaning and the '@'-separated groups of '#'-separated words, the first group correct.
 */
public class ListeningDetail {
    private int id;
    private int group;
    private int lesson;
    private int index;
    private int audioId;
    private String meaning;
    /**
     * Split this on '@' into groups, then split each group on '#'. For example, "I#am#here@is#are"
     * gives the correct words I, am, here and a second group, is and are.
     */
    private String words;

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

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
