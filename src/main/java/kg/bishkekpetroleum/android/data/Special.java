/*
 * A Special is a record with an id, a timestamp in seconds, an image, a title and text, stored in
 * the SPECIALS table. It formats its date in Russian, and it is Parcelable, with the read order in
 * the Parcel constructor matching the write order in writeToParcel.
 */
package kg.bishkekpetroleum.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Object: Special
 *
 */
public class Special implements Parcelable {

    // SQL Table
    public static final String TABLE_NAME = "SPECIALS";

    // Table columns
    public static final String COLUMN_ID = "_id";
    /**
     * Column names in the SPECIALS table for the fields below.
     */
    public static final String COLUMN_TIMESTAMP = "special_timestamp";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";

    public Integer id;
    public Integer timestamp;
    public String image;
    public String title;
    public String content;

    public Special() {
    }

    public String getDate() {
        return formatDate(this.timestamp);
    }

    /**
     * Formats seconds since the epoch as the date of news, specials and comments.
     */
    public static String formatDate(int timestamp) {
        // Seconds are multiplied by 1000L so the product is a long; with int arithmetic a current
        // timestamp would overflow. For example, 86400 seconds becomes 86400000 ms.
        Date date = new Date(timestamp * 1000L);
        // Russian locale with a full month name, giving text like "05 января, 2020".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy", new Locale("ru", "RU"));
        return sdf.format(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the order of reads in the Parcel constructor, or the
        // fields are read into the wrong places.
        dest.writeInt(this.id);
        dest.writeInt(this.timestamp);
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them: id, timestamp, image, title,
     * content.
     */
    protected Special(Parcel in) {
        this.id = in.readInt();
        this.timestamp = in.readInt();
        this.image = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Used by Android to rebuild a Special from a Parcel or to allocate an array of them.
     */
    public static final Parcelable.Creator<Special> CREATOR = new Parcelable.Creator<Special>() {
        @Override
        public Special createFromParcel(Parcel source) {
            return new Special(source);
        }

        @Override
        public Special[] newArray(int size) {
            return new Special[size];
        }
    };
}
