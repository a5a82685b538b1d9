package app.data;

/**
 * One dictionary row (dic_en or dic_fa), or the separator between exact and partial matches.
 */
public class DictionaryEntry {
    /**
     * The word DictionaryAdapter shows and passes to its speak listener.
     */
    private String english;
    private String persian;
    /**
     * When true, english and persian are not shown and only a line is drawn.
     */
    private boolean separator;

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getPersian() {
        return persian;
    }

    public void setPersian(String persian) {
        this.persian = persian;
    }

    public boolean isSeparator() {
        return separator;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }
}
