/*
 * Holds one picture-choice question row (table q_1, question type 1) as plain fields with getters
 * and setters. It parses nothing.
 */
package app.data;

/**
 * Question of table q_1: the question text and the '#'-separated picture numbers, the first correct.
 */
public class ExamDetail {
    /**
     * Row identifier; group, lesson and index are stored exactly as read.
     */
    private int id;
    private int group;
    private int lesson;
    private int index;
    private String question;
    /**
     * One string such as "12#7#30". Splitting it on '#' gives the picture numbers, and the first
     * of them, 12, is the correct picture, so the stored order itself marks the answer.
     */
    private String imageIds;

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

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }
}
