/*
 * Mutable holder for a proverb's English text, Persian text and number. ProverbAdapter shows the
 * two texts in its dialog but builds image and audio paths from list position, not from number.
 */
package app.idioms;

public class ProverbItem {
    private String english;
    private String persian;
    private int number;

    public ProverbItem() {

    }

    public String getEnglish() {
        return english;
    }

    public String getPersian() {
        return persian;
    }

    public int getNumber() {
        return number;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setPersian(String persian) {
        this.persian = persian;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
