package kg.bishkekpetroleum.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object: News. It has the fields, date format and parcel layout of Special, and is stored in the
 * NEWS table by NewsDataSource. Its own CREATOR rebuilds a News from the parcel.
 */
public class News extends Special {

    public News() {
    }

    protected News(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
