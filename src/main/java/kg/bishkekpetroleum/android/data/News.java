package kg.bishkekpetroleum.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Object: News. Stored in the NEWS table by NewsDataSource and passed to NewsActivity as a parcel.
 */
public class News implements Parcelable {

    public Integer id;
    public Integer timestamp;
    public String image;
    public String title;
    public String content;

    public News() {
    }

    /**
     * timestamp holds seconds, formatted as in Special.getDate.
     */
    public String getDate() {
        Date date = new Date(this.timestamp * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy", new Locale("ru", "RU"));
        return sdf.format(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.timestamp);
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    protected News(Parcel in) {
        this.id = in.readInt();
        this.timestamp = in.readInt();
        this.image = in.readString();
        this.title = in.readString();
        this.content = in.readString();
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
