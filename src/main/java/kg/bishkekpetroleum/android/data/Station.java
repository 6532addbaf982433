/*
 * Holds one fuel station's details, prices, service flags and related specials, and passes it
 * between Android components as a Parcelable. The distance helpers turn the device's Location into
 * kilometres and into a display string. The ids of a station's specials are kept in
 * SharedPreferences under a key built from the station id. saveSpecials writes that set,
 * hasSpecials checks it, and getSpecials resolves each id against the local specials table. The
 * static constants name the database table and the columns for station rows.
 */
package kg.bishkekpetroleum.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.db.SpecialDataSource;

public final class Station implements Parcelable {

	/**
	 * Also forms the SharedPreferences key for this station's specials, so two stations with the
	 * same id share one specials set.
	 */
	public int id;
	public String title;
	public String address;
	public String phone;
	public String break_time;
	public double lat;
	public double lon;
	/**
	 * Each flag travels through a Parcel as one byte, 1 for true and 0 for false.
	 */
	public boolean has_247;
	public boolean has_80;
	public boolean has_92;
	public boolean has_95;
	public boolean has_98;
	public boolean has_atm;
	public boolean has_carwash;
	public boolean has_cofe;
	public boolean has_diesel;
	public boolean has_gas;
	public boolean has_glasscleaning;
	public boolean has_pos;
	public boolean has_selfservice;
	public boolean has_shop;
	public boolean has_techstation;
	public boolean has_terminal;
	public boolean has_toilet;
	public boolean has_wheelpump;
	
	public FuelPrice price;
	
	/**
	 * Neither list is written to the Parcel, so a Station rebuilt by CREATOR has both of them
	 * null.
	 */
	public List<Special> special;
	public List<Comment> feedback;
	
	/**
	 * Leaves every field at its Java default: 0, false or null.
	 */
	public Station() {}
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, dropping or reordering
	 * a field on only one side shifts every later read and corrupts the rebuilt object.
	 */
	private Station(Parcel in) {
		id = in.readInt();
		title = in.readString();
		address = in.readString();
		phone = in.readString();
		break_time = in.readString();
		// The price is nested as its own Parcelable and read with FuelPrice's class loader. It
		// comes back null if null was written.
		price = in.readParcelable(FuelPrice.class.getClassLoader());
		lat = in.readDouble();
		lon = in.readDouble();
		has_247 = in.readByte() != 0;
		has_80 = in.readByte() != 0;
		has_92 = in.readByte() != 0;
		has_95 = in.readByte() != 0;
		has_98 = in.readByte() != 0;
		has_atm = in.readByte() != 0;
		has_carwash = in.readByte() != 0;
		has_cofe = in.readByte() != 0;
		has_diesel = in.readByte() != 0;
		has_gas = in.readByte() != 0;
		has_glasscleaning = in.readByte() != 0;
		has_pos = in.readByte() != 0;
		has_selfservice = in.readByte() != 0;
		has_shop = in.readByte() != 0;
		has_techstation = in.readByte() != 0;
		has_terminal = in.readByte() != 0;
		has_toilet = in.readByte() != 0;
		has_wheelpump = in.readByte() != 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(title);
		out.writeString(address);
		out.writeString(phone);
		out.writeString(break_time);
		// writeParcelable records a null price as well, so a station without a price still
		// round-trips.
		out.writeParcelable(price, flags);
		out.writeDouble(lat);
		out.writeDouble(lon);
		out.writeByte((byte) (has_247 ? 1 : 0));
		out.writeByte((byte) (has_80 ? 1 : 0));
		out.writeByte((byte) (has_92 ? 1 : 0));
		out.writeByte((byte) (has_95 ? 1 : 0));
		out.writeByte((byte) (has_98 ? 1 : 0));
		out.writeByte((byte) (has_atm ? 1 : 0));
		out.writeByte((byte) (has_carwash ? 1 : 0));
		out.writeByte((byte) (has_cofe ? 1 : 0));
		out.writeByte((byte) (has_diesel ? 1 : 0));
		out.writeByte((byte) (has_gas ? 1 : 0));
		out.writeByte((byte) (has_glasscleaning ? 1 : 0));
		out.writeByte((byte) (has_pos ? 1 : 0));
		out.writeByte((byte) (has_selfservice ? 1 : 0));
		out.writeByte((byte) (has_shop ? 1 : 0));
		out.writeByte((byte) (has_techstation ? 1 : 0));
		out.writeByte((byte) (has_terminal ? 1 : 0));
		out.writeByte((byte) (has_toilet ? 1 : 0));
		out.writeByte((byte) (has_wheelpump ? 1 : 0));
	}
	
	/**
	 * Android calls this to rebuild single Station objects and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
		
		@Override
		public Station createFromParcel(Parcel source) {
			return new Station(source);
		}
		
		@Override
		public Station[] newArray(int size) {
			return new Station[size];
		}
	};
	
	/**
	 * Returns straight-line distance in kilometres. Location.distanceTo gives metres, which are
	 * divided by 1000, so 2500 m becomes 2.5. A null position gives 0, the same value as being at
	 * the station.
	 */
	public float distanceTo(Location curPosition) {
		float distance = 0;
		
		if(curPosition == null) {
			return distance;
		}
		
		// The Location constructor takes a provider name; the title only fills that slot and plays
		// no part in the distance.
		Location stationPosition = new Location(title);
		stationPosition.setLongitude(lon);
		stationPosition.setLatitude(lat);
		distance = curPosition.distanceTo(stationPosition) / 1000;
		
		return distance;
	}
	
	/**
	 * Rounds to one decimal place, so 2.46 km prints as 2.5, and no position prints 0.0. Formatter
	 * uses the default locale, so the decimal separator may be a comma.
	 */
	public String distanceToFormatted(Location curPosition) {
		float distance = 0;
		if (curPosition != null) {
			distance = distanceTo(curPosition);
		}
		
		Formatter formatter = new Formatter();
		formatter.format("Расстояние до АЗС: %.1f км", distance);
		
		return formatter.toString();
	}
	
	/**
	 * For example, id 7 gives stationSpecialPrefKey_7.
	 */
	public String getSpecialsPrefsKey() {
		return "stationSpecialPrefKey_" + id; 
	}
	
	/**
	 * Replaces the whole stored set for this station. commit writes to disk synchronously before
	 * returning.
	 */
	public void saveSpecials(Context context, Set<String> specials) {
		SharedPreferences prefs = context.getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);
		prefs.edit()
		.putStringSet(getSpecialsPrefsKey(), specials)
		.commit();
	}
	
	/**
	 * A missing key reads as an empty set and gives false. The stored ids are not checked against
	 * the specials table, so this can be true while getSpecials returns an empty list.
	 */
	public boolean hasSpecials(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);
		Set<String> specials = prefs.getStringSet(getSpecialsPrefsKey(), new HashSet<String>());
		return specials.size() > 0;
	}
	
	/**
	 * Looks up each stored id through SpecialDataSource and skips ids with no matching record, so
	 * the result can be shorter than the stored set. The order follows the set's iteration, not
	 * any saved sequence. The data source is opened and closed on every call.
	 */
	public List<Special> getSpecials(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);
		List<Special> specials = new ArrayList<Special>();
		
		SpecialDataSource dataSource = new SpecialDataSource(context);
		dataSource.open();
		
		Set<String> station_specials = prefs.getStringSet(getSpecialsPrefsKey(), new HashSet<String>());
		
		for (String station_special_id : station_specials) {
			Special item = dataSource.getRecordById(station_special_id);
			
			if(item != null) {
				specials.add(item);
			}
		}
		
		dataSource.close();
		
		return specials;
	}
	
	@Override
	public String toString() {
		return "Station: [ID: " + id + ", TITLE: " + title + ", ADDRESS: " + address + "]";
	}
	
	public static final String TABLE_NAME		= "STATION";
	
	public static final String COLUMN_ID 			= "_id";
	public static final String COLUMN_TITLE 		= "title";
	public static final String COLUMN_ADDRESS 		= "address";
	public static final String COLUMN_PHONE 		= "phone";
	public static final String COLUMN_BREAK_TIME	= "break_time";
	public static final String COLUMN_LAT 			= "lat";
	public static final String COLUMN_LON 			= "lon";
	public static final String COLUMN_HAS_247 		= "has_247";
	public static final String COLUMN_HAS_80 		= "has_80";
	public static final String COLUMN_HAS_92 		= "has_92";
	public static final String COLUMN_HAS_95 		= "has_95";
	public static final String COLUMN_HAS_98 		= "has_98";
	public static final String COLUMN_HAS_ATM 		= "has_atm";
	public static final String COLUMN_HAS_SHOP 		= "has_shop";
	public static final String COLUMN_HAS_TOILET 	= "has_toilet";
	public static final String COLUMN_HAS_POS 		= "has_pos";
	public static final String COLUMN_HAS_COFFEE 	= "has_coffee";
	public static final String COLUMN_HAS_GAS 		= "has_gas";
	public static final String COLUMN_HAS_TERMINAL 	= "has_terminal";
	public static final String COLUMN_HAS_TECHSTATION 	= "has_techstation";
	public static final String COLUMN_HAS_WHEELPUMP 	= "has_wheelpump";
	public static final String COLUMN_HAS_GLASSCLEANING = "has_glasscleaning";
	public static final String COLUMN_HAS_DIESEL 		= "has_diesel";
	public static final String COLUMN_HAS_CARWASH 		= "has_carwash";
	public static final String COLUMN_HAS_SELFSERVICE 	= "has_selfservice";
	
	/**
	 * Price column names sit next to the station columns, while in memory the price is held as the
	 * FuelPrice field.
	 */
	public static final String COLUMN_PRICE_80 		= "price_80";
	public static final String COLUMN_PRICE_92 		= "price_92";
	public static final String COLUMN_PRICE_95 		= "price_95";
	public static final String COLUMN_PRICE_98 		= "price_98";
	public static final String COLUMN_PRICE_GAS 	= "price_gas";
	public static final String COLUMN_PRICE_DIESEL 	= "price_diesel";
}
