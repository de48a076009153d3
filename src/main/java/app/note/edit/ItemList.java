package app.note.edit;

/* ***************************************************************
 * <p>表示するデータの format</p>
 */
public final class ItemList {
    public Item[] items;

    /**
     * Throws ArrayIndexOutOfBoundsException outside 0..getSize()-1, and returns null for an empty
     * slot.
     */
    public final String getTitle(int position) {
        Item[] item = this.items;
        Item entry = item[position];
        return entry != null ? entry.title : null;
    }

    /**
     * items must be assigned first, because a null array throws NullPointerException.
     */
    public final int getSize() {
        Item[] item = this.items;
        return item.length;
    }

    public static final class Item {
        public String title;
        public String description;
        public String url;
        public boolean selected;
    }
}
