/*
 * Holds one spelling question row (table q_6, question type 6) as plain fields with getters and
 * setters. letterData is kept as raw text for the reader to split, and this class does no parsing
 * or checks.
 */
package app.data;

/**
 * Question of table q_6: the word, "positions@extraLetters" (each '#'-separated), a sound number and an optional meaning.
 */
public class ChoiceDetail {
    /**
     * Row identifier; group, lesson and index are stored exactly as read from the row.
     */
    private int id;
    private int group;
    private int lesson;
    private int index;
    private String word;
    /**
     * Kept as one string: a reader splits it on '@' into the positions part and the extra-letters
     * part, then splits each part on '#'.
     */
    private String letterData;
    /**
     * The sound number as stored in the row.
     */
    private int soundId;
    /**
     * Optional, so it may be null or empty for rows that have no meaning; check it before showing
     * it.
     */
    private String meaning;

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

    public String getLetterData() {
        return letterData;
    }

    public void setLetterData(String letterData) {
        this.letterData = letterData;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
