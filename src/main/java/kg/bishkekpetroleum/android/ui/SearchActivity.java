/*
 * Edits a SearchFilter obtained from SearchFilter.getInstance through three groups of controls:
 * four distance buttons with at most one selected, six fuel buttons that switch independently, and
 * twelve service rows, each with an icon label and a checkbox. onCreate looks up the views, then
 * updateFilterUI paints the current state and attaches the click handlers. Each tap writes
 * straight into mFilter and repaints only its own group. Only the apply button calls
 * mFilter.apply(), sets RESULT_OK and closes. The up arrow closes without setting a result, so the
 * caller gets the default RESULT_CANCELED.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.SearchFilter;

public class SearchActivity extends Activity {

    public static final int REQUEST_SEARCH = 1;

    /**
     * Obtained from SearchFilter.getInstance rather than constructed here, and every handler below
     * reads and writes this one object in place.
     */
    private SearchFilter mFilter;

    private Button mDistance1km;
    private Button mDistance3km;
    private Button mDistance5km;
    private Button mDistance10km;

    private Button mFuel98;
    private Button mFuel95;
    private Button mFuel92;
    private Button mFuel80;
    private Button mFuelDiesel;
    private Button mFuelGas;

    /**
     * Each service field is a row layout whose first child is the label TextView and whose second
     * is the checkbox ImageView; updateServiceItem depends on that order.
     */
    private ViewGroup mService24;
    private ViewGroup mServiceMarket;
    private ViewGroup mServiceAtm;
    private ViewGroup mServicePos;
    private ViewGroup mServiceWc;
    private ViewGroup mServiceCoffee;
    private ViewGroup mServiceCarwash;
    private ViewGroup mServiceTechStation;
    private ViewGroup mServiceWheelPump;
    private ViewGroup mServiceGlassClean;
    private ViewGroup mServiceSelfService;
    private ViewGroup mServiceTerminal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // mFilter must be set before updateFilterUI, which reads it to paint every control.
        mFilter = SearchFilter.getInstance(getApplication());
        // The views are looked up before painting, because updateFilterUI dereferences every field
        // and would throw a NullPointerException if it ran first.
        assignUIElements();
        updateFilterUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void assignUIElements() {
        mDistance1km = (Button) findViewById(R.id.distance_1km);
        mDistance3km = (Button) findViewById(R.id.distance_3km);
        mDistance5km = (Button) findViewById(R.id.distance_5km);
        mDistance10km = (Button) findViewById(R.id.distance_10km);

        mFuel98 = (Button) findViewById(R.id.fuel_98);
        mFuel95 = (Button) findViewById(R.id.fuel_95);
        mFuel92 = (Button) findViewById(R.id.fuel_92);
        mFuel80 = (Button) findViewById(R.id.fuel_80);
        mFuelDiesel = (Button) findViewById(R.id.fuel_diesel);
        mFuelGas = (Button) findViewById(R.id.fuel_gas);

        mService24 = (ViewGroup) findViewById(R.id.service_24);
        mServiceMarket = (ViewGroup) findViewById(R.id.service_market);
        mServiceAtm = (ViewGroup) findViewById(R.id.service_atm);
        mServicePos = (ViewGroup) findViewById(R.id.service_pos);
        mServiceWc = (ViewGroup) findViewById(R.id.service_wc);
        mServiceCoffee = (ViewGroup) findViewById(R.id.service_coffee);
        mServiceCarwash = (ViewGroup) findViewById(R.id.service_carwash);
        mServiceTechStation = (ViewGroup) findViewById(R.id.service_techstation);
        mServiceWheelPump = (ViewGroup) findViewById(R.id.service_wheelpump);
        mServiceGlassClean = (ViewGroup) findViewById(R.id.service_glassclean);
        mServiceSelfService = (ViewGroup) findViewById(R.id.service_selfservice);
        mServiceTerminal = (ViewGroup) findViewById(R.id.service_terminal);
    }

    /**
     * Paints all three groups from the filter's current values, then attaches one listener per
     * control. It runs once from onCreate; later repaints go through the per-group update methods
     * that the listeners call.
     */
    private void updateFilterUI() {
        updateDistanceUI(mFilter.getDistance());
        updateFuelUI();
        updateServiceUI();

        // Each binder captures its constant in the listener, so a tap on mDistance3km always
        // toggles DISTANCE_3KM.
        bindDistanceToggle(mDistance1km, SearchFilter.DISTANCE_1KM);
        bindDistanceToggle(mDistance3km, SearchFilter.DISTANCE_3KM);
        bindDistanceToggle(mDistance5km, SearchFilter.DISTANCE_5KM);
        bindDistanceToggle(mDistance10km, SearchFilter.DISTANCE_10KM);

        bindFuelToggle(mFuel98, SearchFilter.FUEL_98);
        bindFuelToggle(mFuel95, SearchFilter.FUEL_95);
        bindFuelToggle(mFuel92, SearchFilter.FUEL_92);
        bindFuelToggle(mFuel80, SearchFilter.FUEL_80);
        bindFuelToggle(mFuelGas, SearchFilter.FUEL_GAS);
        bindFuelToggle(mFuelDiesel, SearchFilter.FUEL_DIESEL);

        bindServiceToggle(mService24, SearchFilter.SERVICE_24);
        bindServiceToggle(mServiceMarket, SearchFilter.SERVICE_MARKET);
        bindServiceToggle(mServiceAtm, SearchFilter.SERVICE_ATM);
        bindServiceToggle(mServicePos, SearchFilter.SERVICE_POS);
        bindServiceToggle(mServiceWc, SearchFilter.SERVICE_WC);
        bindServiceToggle(mServiceCoffee, SearchFilter.SERVICE_COFFEE);
        bindServiceToggle(mServiceCarwash, SearchFilter.SERVICE_CARWASH);
        bindServiceToggle(mServiceTechStation, SearchFilter.SERVICE_TECH_STATION);
        bindServiceToggle(mServiceWheelPump, SearchFilter.SERVICE_WHEEL_PUMP);
        bindServiceToggle(mServiceGlassClean, SearchFilter.SERVICE_GLASS_CLEAN);
        bindServiceToggle(mServiceSelfService, SearchFilter.SERVICE_SELF_SERVICE);
        bindServiceToggle(mServiceTerminal, SearchFilter.SERVICE_TERMINAL);


        // Committing is kept apart from editing: the toggles only change mFilter, and apply() is
        // called here alone. RESULT_OK tells the caller the filter was applied.
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilter.apply();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Resets all four distance buttons to the grey inactive look with inactive text, then turns
     * the one matching type green with white text. There is no default branch, so a type matching
     * none of the four cases leaves every button grey, which is how a cleared distance shows.
     */
    private void updateDistanceUI(int type) {
        mDistance1km.setBackgroundResource(R.drawable.btn_search_grey_light);
        mDistance3km.setBackgroundResource(R.drawable.btn_search_grey_light);
        mDistance5km.setBackgroundResource(R.drawable.btn_search_grey_light);
        mDistance10km.setBackgroundResource(R.drawable.btn_search_grey_light);

        mDistance1km.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mDistance3km.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mDistance5km.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mDistance10km.setTextColor(getResources().getColor(R.color.search_inactive_button_text));

        switch (type) {
            case SearchFilter.DISTANCE_1KM:
                mDistance1km.setBackgroundResource(R.drawable.btn_search_green);
                mDistance1km.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case SearchFilter.DISTANCE_3KM:
                mDistance3km.setBackgroundResource(R.drawable.btn_search_green);
                mDistance3km.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case SearchFilter.DISTANCE_5KM:
                mDistance5km.setBackgroundResource(R.drawable.btn_search_green);
                mDistance5km.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case SearchFilter.DISTANCE_10KM:
                mDistance10km.setBackgroundResource(R.drawable.btn_search_green);
                mDistance10km.setTextColor(getResources().getColor(android.R.color.white));
                break;
        }
    }

    /**
     * Repaints all six fuel buttons from the filter. Resetting every button first is what turns a
     * fuel that was just switched off back to grey. Each selected fuel then gets its own colour
     * with white text, for example 95 red and 92 yellow.
     */
    private void updateFuelUI() {

        // setup all buttons to disabled
        mFuel98.setBackgroundResource(R.drawable.btn_search_grey_light);
        mFuel95.setBackgroundResource(R.drawable.btn_search_grey_light);
        mFuel92.setBackgroundResource(R.drawable.btn_search_grey_light);
        mFuel80.setBackgroundResource(R.drawable.btn_search_grey_light);
        mFuelDiesel.setBackgroundResource(R.drawable.btn_search_grey_light);
        mFuelGas.setBackgroundResource(R.drawable.btn_search_grey_light);

        mFuel98.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mFuel95.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mFuel92.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mFuel80.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mFuelDiesel.setTextColor(getResources().getColor(R.color.search_inactive_button_text));
        mFuelGas.setTextColor(getResources().getColor(R.color.search_inactive_button_text));

        // setup fuel buttons visual state depending on state from filter
        if (mFilter.isFuel98()) {
            mFuel98.setBackgroundResource(R.drawable.btn_search_green);
            mFuel98.setTextColor(getResources().getColor(android.R.color.white));
        }
        // These are separate ifs rather than else-ifs because several fuels can be selected at
        // once, and each one is painted independently.
        if (mFilter.isFuel95()) {
            mFuel95.setBackgroundResource(R.drawable.btn_search_red);
            mFuel95.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (mFilter.isFuel92()) {
            mFuel92.setBackgroundResource(R.drawable.btn_search_yellow);
            mFuel92.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (mFilter.isFuel80()) {
            mFuel80.setBackgroundResource(R.drawable.btn_search_orange);
            mFuel80.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (mFilter.isFuelDiesel()) {
            mFuelDiesel.setBackgroundResource(R.drawable.btn_search_grey_dark);
            mFuelDiesel.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (mFilter.isFuelGas()) {
            mFuelGas.setBackgroundResource(R.drawable.btn_search_blue);
            mFuelGas.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Repaints every service row, passing each service's active and inactive icons together with
     * the flag read from its matching isService getter.
     */
    private void updateServiceUI() {
        updateServiceItem(mService24, R.drawable.ic_station_24_active, R.drawable.ic_station_24_inactive,
                mFilter.isService24());
        updateServiceItem(mServiceMarket, R.drawable.ic_station_market_active, R.drawable.ic_station_market_inactive,
                mFilter.isServiceMarket());
        updateServiceItem(mServiceAtm, R.drawable.ic_station_atm_active, R.drawable.ic_station_atm_inactive,
                mFilter.isServiceAtm());
        updateServiceItem(mServicePos, R.drawable.ic_station_pos_active, R.drawable.ic_station_pos_inactive,
                mFilter.isServicePos());
        updateServiceItem(mServiceWc, R.drawable.ic_station_wc_active, R.drawable.ic_station_wc_inactive,
                mFilter.isServiceWc());
        updateServiceItem(mServiceCoffee, R.drawable.ic_station_coffee_active, R.drawable.ic_station_coffee_inactive,
                mFilter.isServiceCoffee());
        updateServiceItem(mServiceCarwash, R.drawable.ic_station_carwash_active, R.drawable.ic_station_carwash_inactive,
                mFilter.isServiceCarwash());
        updateServiceItem(mServiceTechStation, R.drawable.ic_station_techstation_active, R.drawable.ic_station_techstation_inactive,
                mFilter.isServiceTechStation());
        updateServiceItem(mServiceWheelPump, R.drawable.ic_station_wheelpump_active, R.drawable.ic_station_wheelpump_inactive,
                mFilter.isServiceWheelPump());
        updateServiceItem(mServiceGlassClean, R.drawable.ic_station_glassclean_active, R.drawable.ic_station_glassclean_inactive,
                mFilter.isServiceGlassClean());
        updateServiceItem(mServiceSelfService, R.drawable.ic_station_selfservice_active, R.drawable.ic_station_selfservice_inactive,
                mFilter.isServiceSelfService());
        updateServiceItem(mServiceTerminal, R.drawable.ic_station_terminal_active, R.drawable.ic_station_terminal_inactive,
                mFilter.isServiceTerminal());
    }

    /**
     * Styles one service row. The active or inactive icon becomes the label's left compound
     * drawable, and the zeros leave the top, right and bottom empty. The label colour switches
     * between main_accent and search_service_label, and the checkbox image flips between checked
     * and unchecked. The casts rely on the label sitting at child index 0 and the checkbox at
     * index 1; a layout with a different order throws ClassCastException.
     */
    private void updateServiceItem(ViewGroup service, int active, int inactive, boolean enabled) {
        final TextView title = (TextView) service.getChildAt(0);
        final ImageView checkbox = (ImageView) service.getChildAt(1);

        if (enabled) {
            title.setCompoundDrawablesWithIntrinsicBounds(active, 0, 0, 0);
            title.setTextColor(getResources().getColor(R.color.main_accent));
            checkbox.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(inactive, 0, 0, 0);
            title.setTextColor(getResources().getColor(R.color.search_service_label));
            checkbox.setImageResource(R.drawable.ic_checkbox_unchecked);
        }
    }

    /**
     * A tap reads the fuel's flag through getFuelEnabled, writes back its negation and repaints
     * the whole fuel row. updateFuelUI reads the per-fuel isFuel getters instead, so both kinds of
     * getter must report the same flag for the tap to show.
     */
    private void bindFuelToggle(Button btn, final int type) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilter.setFuelEnabled(type, !mFilter.getFuelEnabled(type));
                updateFuelUI();
            }
        });
    }

    /**
     * Uses the same toggle pattern for a service row. The listener sits on the whole row ViewGroup
     * rather than on the checkbox, and after the flag flips every service row is repainted.
     */
    private void bindServiceToggle(ViewGroup vg, final int type) {
        vg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilter.setServiceEnabled(type, !mFilter.getServiceEnabled(type));
                updateServiceUI();
            }
        });
    }

    /**
     * Works like a radio group that can be cleared. Tapping the selected distance sets
     * DISTANCE_ANY, and tapping another replaces the old choice. For example, with 5 km selected,
     * a tap on 1 km selects 1 km, and a second tap on 1 km resets the filter to DISTANCE_ANY.
     */
    private void bindDistanceToggle(Button btn, final int distance) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilter.getDistance() == distance) {
                    mFilter.setDistance(SearchFilter.DISTANCE_ANY);
                } else {
                    mFilter.setDistance(distance);
                }
                // Repaints from the value the filter actually stored rather than from distance, so
                // the buttons reflect what setDistance kept.
                updateDistanceUI(mFilter.getDistance());
            }
        });
    }
}
