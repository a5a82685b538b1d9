/*
 * Holds one lesson-part or exam row (table t_3) with its finished status and type, as plain fields
 * with getters and setters. The content string is kept whole and is not split here.
 */
package app.data;

/**
 * One row of t_3: a part of a lesson (or an exam), its '#'-separated content, finished status (1) and type.
 */
public class ExamResult {
    private int id;
    private int level;
    private int lesson;
    /**
     * Kept whole. Readers split it on '#', and an empty string still splits into one empty item,
     * not zero items.
     */
    private String content;
    /**
     * Only the value 1 means finished. Zero, the default for a new object, and any other value
     * read as unfinished.
     */
    private int status;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
