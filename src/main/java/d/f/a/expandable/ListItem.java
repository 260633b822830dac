/*
 * A titled group with its child list that can travel in a Parcel. writeToParcel writes the title,
 * then a presence byte, then the list only when it exists. The Parcel constructor reads them back
 * in the same order, so a null list comes back null and getItemCount reports 0 for it. CREATOR is
 * how Android rebuilds the group from a Parcel.
 */
package d.f.a.expandable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row of an expandable list: a title and the child items shown under it when expanded.
 */
public class ListItem<T> implements Parcelable {
    private String title;
    private List<T> items;

    public ListItem(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * Reads what writeToParcel writes: the title, then the items.
     */
    @SuppressWarnings("unchecked")
    protected ListItem(Parcel in) {
        title = in.readString();
        // The byte keeps null apart from empty: an empty list is still written and comes back as
        // an empty ArrayList.
        if (in.readByte() != 0) {
            items = new ArrayList<>();
            in.readList(items, ListItem.class.getClassLoader());
        }
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Order and encoding must match the Parcel constructor exactly, or reading goes out of
        // step.
        dest.writeByte((byte) (items != null ? 1 : 0));
        if (items != null) {
            dest.writeList(items);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ListItem{title='" + title + "', items=" + items + '}';
    }

    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };
}
