/*
 * Mutable, Serializable holder for an item's titles in two languages, a subtitle, an image URL and
 * several ints such as size, position, total count and category id, all set through setters after
 * the no-argument constructor.
 */
package app.idioms;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization writes all of them; adding a
 * field of a non-serializable type would make writing throw NotSerializableException.
 */
public class ItemRecord implements Serializable {
    private String title;
    private String subtitle;
    private String titleFa;
    private int size;
    private int position;
    private String imageUrl;
    private int totalCount;
    private int categoryId;

    public ItemRecord() {

    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleFa() {
        return titleFa;
    }

    public int getSize() {
        return size;
    }

    public int getPosition() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitleFa(String titleFa) {
        this.titleFa = titleFa;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
