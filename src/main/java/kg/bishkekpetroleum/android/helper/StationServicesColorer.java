/*
 * Sets the twelve service icons of one station's view. colorize() walks a fixed table of view id,
 * station flag and active and inactive drawable. For each entry, the private overload looks up the
 * ImageView in the container and picks a drawable by the flag. Context, container and station are
 * fixed at construction, so one instance serves one station view.
 */
package kg.bishkekpetroleum.android.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.Station;

/**
 * Gives each service icon in a station's services container its active or inactive drawable, by
 * the station's has_* flag.
 */
public class StationServicesColorer {

    private Context mContext;
    private View mServicesContainer;
    private Station mStation;

    public StationServicesColorer(Context context, View servicesContainer, Station station) {
        mContext = context;
        mServicesContainer = servicesContainer;
        mStation = station;
    }

    /**
     * The container must hold an ImageView under each of these twelve ids; calling this again
     * after the station's flags change refreshes every icon.
     */
    public void colorize() {
        colorize(R.id.service_24, mStation.has_247, R.drawable.ic_station_24_active, R.drawable.ic_station_24_inactive);
        colorize(R.id.service_market, mStation.has_shop, R.drawable.ic_station_market_active, R.drawable.ic_station_market_inactive);
        colorize(R.id.service_atm, mStation.has_atm, R.drawable.ic_station_atm_active, R.drawable.ic_station_atm_inactive);
        colorize(R.id.service_pos, mStation.has_pos, R.drawable.ic_station_pos_active, R.drawable.ic_station_pos_inactive);
        colorize(R.id.service_wc, mStation.has_toilet, R.drawable.ic_station_wc_active, R.drawable.ic_station_wc_inactive);
        colorize(R.id.service_coffee, mStation.has_cofe, R.drawable.ic_station_coffee_active, R.drawable.ic_station_coffee_inactive);
        colorize(R.id.service_carwash, mStation.has_carwash, R.drawable.ic_station_carwash_active, R.drawable.ic_station_carwash_inactive);
        colorize(R.id.service_techstation, mStation.has_techstation, R.drawable.ic_station_techstation_active, R.drawable.ic_station_techstation_inactive);
        colorize(R.id.service_wheelpump, mStation.has_wheelpump, R.drawable.ic_station_wheelpump_active, R.drawable.ic_station_wheelpump_inactive);
        colorize(R.id.service_glassclean, mStation.has_glasscleaning, R.drawable.ic_station_glassclean_active, R.drawable.ic_station_glassclean_inactive);
        colorize(R.id.service_selfservice, mStation.has_selfservice, R.drawable.ic_station_selfservice_active, R.drawable.ic_station_selfservice_inactive);
        colorize(R.id.service_terminal, mStation.has_terminal, R.drawable.ic_station_terminal_active, R.drawable.ic_station_terminal_inactive);
    }

    private void colorize(int viewId, boolean hasService, int active, int inactive) {
        ImageView icon = (ImageView) mServicesContainer.findViewById(viewId);
        // A true flag picks the active drawable, e.g. has_atm true gives ic_station_atm_active;
        // false gives the inactive one.
        icon.setImageDrawable(mContext.getResources().getDrawable(hasService ? active : inactive));
    }
}
