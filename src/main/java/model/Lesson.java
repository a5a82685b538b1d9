/*
 * Plain mutable holder with no logic: each of its five fields is set and read only through its
 * getter and setter, nothing is checked or derived, and an unset int reads as 0 and an unset name
 * as null.
 */
package model;

/**
 * One lesson of the sentence game's missions list, with its status from the game's preferences.
 */
public class Lesson {
    private int id;
    private int level;
    private int lessonNumber;
    private String name;
    private int status;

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

    public int getLessonNumber() {
        return lessonNumber;
    }

    public void setLessonNumber(int lessonNumber) {
        this.lessonNumber = lessonNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
