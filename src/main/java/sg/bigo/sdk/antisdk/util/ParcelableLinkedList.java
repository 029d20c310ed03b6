/*
 * Lets a LinkedList of Parcelable elements pass through a Parcel by writing the size followed by
 * each element, then reading them back in the same order.
 */
package sg.bigo.sdk.antisdk.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class ParcelableLinkedList<E extends Parcelable> implements Parcelable {

    private final LinkedList<E> linkedList;

    public ParcelableLinkedList(Parcel source) {
        final int size = source.readInt();
        linkedList = new LinkedList<E>();
        for (int i = 0; i < size; i++) {
            // Elements are loaded with this class's class loader, so their classes must be visible
            // to that loader.
            linkedList.add((E) source.readParcelable(ParcelableLinkedList.class.getClassLoader()));
        }
    }

    public ParcelableLinkedList(LinkedList<E> linkedList) {
        // Keeps the given list itself, not a copy, so later changes to it show up when the object
        // is written.
        this.linkedList = linkedList;
    }

    public LinkedList<E> getLinkedList() {
        return linkedList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(linkedList.size());
        for (E parcelable : linkedList) {
            dest.writeParcelable(parcelable, flags);
        }
    }

    /**
     * The Parcelable contract requires this CREATOR field, which the system uses to rebuild
     * objects from a Parcel.
     */
    public static final Creator<ParcelableLinkedList> CREATOR = new Creator<ParcelableLinkedList>() {

        @Override
        public ParcelableLinkedList[] newArray(int size) {
            return new ParcelableLinkedList[size];
        }

        @Override
        public ParcelableLinkedList createFromParcel(Parcel source) {
            return new ParcelableLinkedList(source);
        }
    };
}
