/*
 * Holds prices for six fuel types. The values can travel in a Parcel or persist in a private
 * preferences file. Parcel round-trips carry all seven fields, but save and restore keep only the
 * six prices, so is_main comes back false after restore.
 */
package kg.bishkekpetroleum.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class FuelPrice implements Parcelable {
	
	private static final String PREFS_NAME = "MainFuel-v1";

	private static final String FUEL_80 = "FUEL_80";
	private static final String FUEL_92 = "FUEL_92";
	private static final String FUEL_95 = "FUEL_95";
	private static final String FUEL_98 = "FUEL_98";
	private static final String FUEL_GAS = "FUEL_GAS";
	private static final String FUEL_DIESEL = "FUEL_DIESEL";


	/**
	 * Not written by save, so a restored instance always has it false.
	 */
	public boolean is_main;

	public float price_80;
	public float price_92;
	public float price_95;
	public float price_98;
	public float price_gas;
	public float price_diesel;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in the Parcel constructor exactly: six floats,
	 * then is_main as one byte.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(price_80);
		dest.writeFloat(price_92);
		dest.writeFloat(price_95);
		dest.writeFloat(price_98);
		dest.writeFloat(price_gas);
		dest.writeFloat(price_diesel);
		dest.writeByte((byte) (is_main ? 1 : 0));
	}
	
	/**
	 * commit writes to disk synchronously on the calling thread before returning.
	 */
	public void save(Context context) {
		
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
			.edit()
			.putFloat(FUEL_80, price_80)
			.putFloat(FUEL_92, price_92)
			.putFloat(FUEL_95, price_95)
			.putFloat(FUEL_98, price_98)
			.putFloat(FUEL_DIESEL, price_diesel)
			.putFloat(FUEL_GAS, price_gas)
			.commit();
	}
	
	public static FuelPrice restore(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// -1 is the sentinel for "never saved": if FUEL_80 is missing, or was stored as exactly
		// -1, restore returns null even when other prices exist.
		if (preferences.getFloat(FUEL_80, -1) == -1) {
			return null;
		} else {
			
			FuelPrice price = new FuelPrice();
			// Once FUEL_80 is found, any other missing key reads as 0.
			price.price_80 = preferences.getFloat(FUEL_80, 0);
			price.price_92 = preferences.getFloat(FUEL_92, 0);
			price.price_95 = preferences.getFloat(FUEL_95, 0);
			price.price_98 = preferences.getFloat(FUEL_98, 0);
			price.price_diesel = preferences.getFloat(FUEL_DIESEL, 0);
			price.price_gas = preferences.getFloat(FUEL_GAS, 0);
			
			return price;
		}
	}

	/**
	 * Parcelable requires a static CREATOR field, which rebuilds instances from a Parcel through
	 * the private constructor.
	 */
	public static final Parcelable.Creator<FuelPrice> CREATOR = new Parcelable.Creator<FuelPrice>() {
		@Override
		public FuelPrice createFromParcel(Parcel in) {
			return new FuelPrice(in);
		}

		@Override
		public FuelPrice[] newArray(int size) {
			return new FuelPrice[size];
		}
	};

	private FuelPrice(Parcel in) {
		price_80 = in.readFloat();
		price_92 = in.readFloat();
		price_95 = in.readFloat();
		price_98 = in.readFloat();
		price_gas = in.readFloat();
		price_diesel = in.readFloat();
		is_main = in.readByte() != 0;
	}

	/**
	 * This no-argument constructor is used by restore, and it lets a JSON converter create
	 * instances.
	 */
	public FuelPrice() {

	}
}
