/*
 * Mutable holder for one idiom category row: English and Persian titles, number, word count and a
 * downloaded flag. IdiomCategoryAdapter reads all of these and sets downloaded to true after a
 * successful download, so the same instance must stay in the list for later binds to see it.
 */
package app.idioms;

public class IdiomItem {

    private String english;
    private String persian;
    private int number;
    private boolean downloaded;
    private int wordCount;

    public IdiomItem() {
    }

    public int getWordCount() {
        return wordCount;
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

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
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
