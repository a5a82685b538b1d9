/*
 * Holds one grammar lesson line (table t_5) as a plain holder with getters and setters, and parses
 * nothing. The second field ties the line to a point in the lesson's audio, so a reader can show
 * each line once playback reaches it.
 */
package app.data;

/**
 * One row of t_5: a grammar lesson line, its type and the second of the audio at which it shows.
 */
public class ContentItem {
    /**
     * Row number of the line; group, lesson and index come unchanged from the same row.
     */
    private int number;
    private int group;
    private int lesson;
    private int index;
    private String text;
    /**
     * The line type as stored; this class gives its values no meaning.
     */
    private int type;
    /**
     * Whole seconds from the start of the audio; 12 means the line appears 12 s into playback.
     */
    private int second;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
