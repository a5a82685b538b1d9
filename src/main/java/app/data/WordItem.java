/*
 * Plain mutable holder for one word. Its stored text, note, favourite flag and status sit
 * alongside four display-only flags. Every getter and setter stores or returns the value as given,
 * with no checks, so strings start null, ints 0 and flags false.
 */
package app.data;

/**
 * One word of t_4 with its sentence, the user's note, favourite flag and status, and the lesson screen's display state.
 */
public class WordItem {
    /**
     * The int keys are neither validated nor linked to one another here; an object that was never
     * filled reads 0 for each.
     */
    private int id;
    private int group;
    private int lesson;
    private String word;
    private String meaning;
    private String sentence;
    private String sentenceMeaning;
    private String note;
    private String image;
    /**
     * Favourite starts false until set, and the setter only changes this field, so nothing is
     * saved by this class itself.
     */
    private boolean favorite;
    /**
     * Status is a free int with no range enforced by this class; its meaning comes from the code
     * that writes it.
     */
    private int status;
    private String extra;
    /**
     * These four flags start false on every new object and change only through their own setters,
     * independently of each other and of the word's stored fields.
     */
    private boolean expanded;
    private boolean mean;
    private boolean sound;
    private boolean phonetic;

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

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSentenceMeaning() {
        return sentenceMeaning;
    }

    public void setSentenceMeaning(String sentenceMeaning) {
        this.sentenceMeaning = sentenceMeaning;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isMean() {
        return mean;
    }

    public void setMean(boolean mean) {
        this.mean = mean;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isPhonetic() {
        return phonetic;
    }

    public void setPhonetic(boolean phonetic) {
        this.phonetic = phonetic;
    }
}
