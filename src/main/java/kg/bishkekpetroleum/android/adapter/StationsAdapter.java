/*
 * Binds stations into list rows showing title and address, one badge per fuel type and service, a
 * specials marker and the distance from a location. The location is fixed when the adapter is
 * built, so showing distances from a new position needs a new adapter. Rows are recycled through a
 * tag-stored ViewHolder, and every badge's visibility is set on each bind.
 */
package kg.bishkekpetroleum.android.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Formatter;
import java.util.List;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.Station;

public class StationsAdapter extends ArrayAdapter<Station> {

	private LayoutInflater mInflater;

	/**
	 * The reference point for all distance labels; it is never updated after construction.
	 */
	private Location mCurrentLocation;
	private Context mContext;

	public StationsAdapter(Context context, int textViewResourceId,
			List<Station> objects, Location currentLocation) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);

		mCurrentLocation = currentLocation;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;

		// A fresh row is inflated only when there is no view to recycle; otherwise the holder
		// cached in the tag is reused.
		if (view == null) {

			view = mInflater.inflate(R.layout.item_station, parent, false);

			holder = new ViewHolder();
			holder.populate(view);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		Station station = this.getItem(position);

		holder.address.setText(station.address);
		holder.title.setText(station.title);

		// Each flag sets the badge to VISIBLE or GONE and never leaves it unchanged, which clears
		// any state left from a recycled row.
		holder.fuel80.setVisibility(station.has_80 ? View.VISIBLE : View.GONE);
		
		holder.fuel92.setVisibility(station.has_92 ? View.VISIBLE : View.GONE);
		holder.fuel95.setVisibility(station.has_95 ? View.VISIBLE : View.GONE);
		holder.fuel98.setVisibility(station.has_98 ? View.VISIBLE : View.GONE);
		holder.fuelGas.setVisibility(station.has_gas ? View.VISIBLE : View.GONE);
		holder.fuelDiesel
				.setVisibility(station.has_diesel ? View.VISIBLE : View.GONE);

		holder.service24.setVisibility(station.has_247 ? View.VISIBLE
				: View.GONE);
		holder.serviceWc.setVisibility(station.has_toilet ? View.VISIBLE
				: View.GONE);
		holder.serviceCoffee.setVisibility(station.has_cofe ? View.VISIBLE
				: View.GONE);
		holder.serviceMarket.setVisibility(station.has_shop ? View.VISIBLE
				: View.GONE);
		holder.servicePos.setVisibility(station.has_pos ? View.VISIBLE
				: View.GONE);
		// Whether a station has specials is looked up through the context, so this depends on data
		// outside the Station object.
		holder.special.setVisibility(station.hasSpecials(mContext) ? View.VISIBLE : View.GONE);

		// The result is shown as kilometres with one decimal: a value of 3.46 becomes "Расстояние:
		// 3.5 км". The Formatter uses the default locale, so the decimal separator may be a comma.
		float distance = station.distanceTo(mCurrentLocation);

		Formatter formatter = new Formatter();
		formatter.format("Расстояние: %.1f км", distance);
		holder.distance.setText(formatter.toString());

		return view;
	}

	/**
	 * Caches the row's child views once, right after inflation, so binding does not search the
	 * layout each time.
	 */
	class ViewHolder {
		TextView address;
		TextView title;
		TextView distance;

		TextView fuel80;
		TextView special;

		TextView fuel92;
		TextView fuel95;
		TextView fuel98;
		TextView fuelGas;
		TextView fuelDiesel;
		
		ImageView service24;
		ImageView serviceWc;
		ImageView serviceMarket;
		ImageView servicePos;
		ImageView serviceCoffee;

		public void populate(View view) {
			address = (TextView) view.findViewById(R.id.address);
			title = (TextView) view.findViewById(R.id.title);
			fuel98 = (TextView) view.findViewById(R.id.fuel_98);
			fuel95 = (TextView) view.findViewById(R.id.fuel_95);
			fuel92 = (TextView) view.findViewById(R.id.fuel_92);
			fuel80 = (TextView) view.findViewById(R.id.fuel_80);
			fuelGas = (TextView) view.findViewById(R.id.fuel_gas);
			fuelDiesel = (TextView) view.findViewById(R.id.fuel_diesel);
			distance = (TextView) view.findViewById(R.id.distance);
			special = (TextView) view.findViewById(R.id.special);
			service24 = (ImageView) view.findViewById(R.id.service_24);
			serviceWc = (ImageView) view.findViewById(R.id.service_wc);
			serviceCoffee = (ImageView) view.findViewById(R.id.service_coffee);
			serviceMarket = (ImageView) view.findViewById(R.id.service_market);
			servicePos = (ImageView) view.findViewById(R.id.service_pos);
		}
	}

}
