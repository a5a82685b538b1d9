/*
 * Mutable holder for a category's title, number, count and locked flag, filled in through setters
 * after the no-argument constructor; until then title is null, the ints are 0 and locked is false.
 */
package app.idioms;

public class CategoryItem {
    private String title;
    private int number;
    private int count;
    private boolean locked;

    public CategoryItem() {

    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
