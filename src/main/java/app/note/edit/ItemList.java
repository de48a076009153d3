package app.note.edit;

/* ***************************************************************
 * <p>表示するデータの format</p>
 */
public final class ItemList {
    public Item[] data;

    /**
     * Throws ArrayIndexOutOfBoundsException outside 0..getCount()-1, and returns null for an empty
     * slot.
     */
    public final String getTitle(int position) {
        Item[] item = this.data;
        Item entry = item[position];
        return entry != null ? entry.key : null;
    }

    /**
     * data must be assigned first, because a null array throws NullPointerException.
     */
    public final int getCount() {
        Item[] item = this.data;
        return item.length;
    }

    public static final class Item {
        public String key;
        public String name;
        public String info;
        public String url;
        public boolean isNew;
    }
}
