/*
 * Holds the user's filter for the list of stations: one search radius plus on/off flags for six
 * fuels and twelve services. getInstance creates a single shared instance that loads its values
 * from private SharedPreferences. Setters change only memory until apply() writes every value back
 * in one edit. filter() runs a list through a distance step, then a fuel step, then a service
 * step, and each step is skipped while its group is unset. The int codes below let callers read or
 * set a flag by number through the get/setFuelEnabled and get/setServiceEnabled methods.
 */
package kg.bishkekpetroleum.android.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchFilter {

    private static final String TAG = "SearchFilter";

    /**
     * Codes accepted by setFuelEnabled and getFuelEnabled; any other int makes both throw
     * IllegalArgumentException.
     */
    public static final int FUEL_98 = 98;
    public static final int FUEL_95 = 95;
    public static final int FUEL_92 = 92;
    public static final int FUEL_80 = 80;

    public static final int FUEL_DIESEL = 100;
    public static final int FUEL_GAS = 110;

    /**
     * Service codes for setServiceEnabled and getServiceEnabled, one per service flag, running
     * from 200 to 211; any int outside this list makes both methods throw
     * IllegalArgumentException.
     */
    public static final int SERVICE_24     = 200;
    public static final int SERVICE_MARKET = 201;
    public static final int SERVICE_ATM    = 202;
    public static final int SERVICE_POS    = 203;
    public static final int SERVICE_WC     = 204;

    public static final int SERVICE_COFFEE     = 205;

    public static final int SERVICE_CARWASH    = 206;
    public static final int SERVICE_TECH_STATION   = 207;

    public static final int SERVICE_WHEEL_PUMP    = 208;

    public static final int SERVICE_GLASS_CLEAN    = 209;

    public static final int SERVICE_SELF_SERVICE    = 210;

    public static final int SERVICE_TERMINAL   = 211;

    /**
     * DISTANCE_ANY turns distance filtering off. Any other value that is not 1, 3 or 5 is treated
     * as a radius of 10 by _filterByDistance, so setDistance(7) filters at 10.
     */
    public static final int DISTANCE_ANY = -1;
    public static final int DISTANCE_1KM = 1;
    public static final int DISTANCE_3KM = 3;
    public static final int DISTANCE_5KM = 5;
    public static final int DISTANCE_10KM = 10;

    /**
     * The constructor and apply() both use this file name, so renaming it leaves values saved
     * under the old name unread and the filter starts from its defaults.
     */
    private static final String PREFS_NAME = "SearchFilter-v1";

    // Prefs keys
    private static final String PREFS_DISTANCE = "PREFS_DISTANCE";
    /**
     * Each key pairs one field in the constructor with the same field in apply(); renaming a key
     * drops its saved value and the field falls back to its default.
     */
    private static final String PREFS_FUEL_98 = "PREFS_FUEL_98";
    private static final String PREFS_FUEL_95 = "PREFS_FUEL_95";
    private static final String PREFS_FUEL_92 = "PREFS_FUEL_92";
    private static final String PREFS_FUEL_80 = "PREFS_FUEL_80";
    private static final String PREFS_FUEL_DIESEL = "PREFS_FUEL_DIESEL";
    private static final String PREFS_FUEL_GAS = "PREFS_FUEL_GAS";

    private static final String PREFS_SERVICE_24 = "PREFS_SERVICE_24";
    private static final String PREFS_SERVICE_MARKET = "PREFS_SERVICE_MARKET";
    private static final String PREFS_SERVICE_ATM = "PREFS_SERVICE_ATM";
    private static final String PREFS_SERVICE_POS = "PREFS_SERVICE_POS";
    private static final String PREFS_SERVICE_WC = "PREFS_SERVICE_WC";

    private static final String PREFS_SERVICE_COFFEE = "PREFS_SERVICE_COFFEE";

    private static final String PREFS_SERVICE_CARWASH = "PREFS_SERVICE_CARWASH";
    private static final String PREFS_SERVICE_TECH_STATION = "PREFS_SERVICE_TECH_STATION";

    private static final String PREFS_SERVICE_WHEEL_PUMP = "PREFS_SERVICE_WHEEL_PUMP";

    private static final String PREFS_SERVICE_GLASS_CLEAN = "PREFS_SERVICE_GLASS_CLEAN";

    private static final String PREFS_SERVICE_SELF_SERVICE = "PREFS_SERVICE_SELF_SERVICE";

    private static final String PREFS_SERVICE_TERMINAL = "PREFS_SERVICE_TERMINAL";

    /**
     * Shared instance created on the first getInstance call; being static, it keeps its state for
     * as long as the process runs.
     */
    private static SearchFilter mInstance;

    // Member variables
    private int mDistance = DISTANCE_ANY;
    /**
     * False means "not required". When every flag in a group is false, that group does not filter
     * at all.
     */
    private boolean mFuel98 = false;
    private boolean mFuel95 = false;
    private boolean mFuel92 = false;
    private boolean mFuel80 = false;
    private boolean mFuelDiesel = false;
    private boolean mFuelGas = false;
    private boolean mService24 = false;
    private boolean mServiceMarket = false;
    private boolean mServiceAtm = false;
    private boolean mServicePos = false;
    private boolean mServiceWc = false;
    private boolean mServiceCoffee = false;
    private boolean mServiceCarwash = false;
    private boolean mServiceTechStation = false;
    private boolean mServiceWheelPump = false;
    private boolean mServiceGlassClean = false;
    private boolean mServiceSelfService = false;
    private boolean mServiceTerminal = false;

    /**
     * Source of the saved values in the constructor and target of every write in apply().
     */
    private SharedPreferences mPrefs;

    /**
     * Reads every saved value. Keys never written give DISTANCE_ANY and false, so a first run
     * starts with no filtering.
     */
    private SearchFilter(Application app) {
        mPrefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Read prefs
        mDistance = mPrefs.getInt(PREFS_DISTANCE, DISTANCE_ANY);
        mFuel98 = mPrefs.getBoolean(PREFS_FUEL_98, false);
        mFuel95 = mPrefs.getBoolean(PREFS_FUEL_95, false);
        mFuel92 = mPrefs.getBoolean(PREFS_FUEL_92, false);
        mFuel80 = mPrefs.getBoolean(PREFS_FUEL_80, false);
        mFuelDiesel = mPrefs.getBoolean(PREFS_FUEL_DIESEL, false);
        mFuelGas = mPrefs.getBoolean(PREFS_FUEL_GAS, false);
        mService24 = mPrefs.getBoolean(PREFS_SERVICE_24, false);
        mServiceMarket = mPrefs.getBoolean(PREFS_SERVICE_MARKET, false);
        mServiceAtm = mPrefs.getBoolean(PREFS_SERVICE_ATM, false);
        mServicePos = mPrefs.getBoolean(PREFS_SERVICE_POS, false);
        mServiceWc = mPrefs.getBoolean(PREFS_SERVICE_WC, false);
        mServiceCoffee = mPrefs.getBoolean(PREFS_SERVICE_COFFEE, false);
        mServiceCarwash = mPrefs.getBoolean(PREFS_SERVICE_CARWASH, false);
        mServiceTechStation = mPrefs.getBoolean(PREFS_SERVICE_TECH_STATION, false);
        mServiceWheelPump = mPrefs.getBoolean(PREFS_SERVICE_WHEEL_PUMP, false);
        mServiceGlassClean = mPrefs.getBoolean(PREFS_SERVICE_GLASS_CLEAN, false);
        mServiceSelfService = mPrefs.getBoolean(PREFS_SERVICE_SELF_SERVICE, false);
        mServiceTerminal = mPrefs.getBoolean(PREFS_SERVICE_TERMINAL, false);
    }

    /**
     * Only the first call uses app. Later calls return the same object and ignore the argument.
     */
    public static SearchFilter getInstance(Application app) {
        if (mInstance == null) {
            mInstance = new SearchFilter(app);
        }
        return mInstance;
    }

    /**
     * Saves search filter params to shared prefs
     */
    public void apply() {
        // A single Editor writes all nineteen values. Editor.apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        mPrefs
                .edit()
                    .putInt(PREFS_DISTANCE, mDistance)
                    .putBoolean(PREFS_FUEL_98, mFuel98)
                    .putBoolean(PREFS_FUEL_95, mFuel95)
                    .putBoolean(PREFS_FUEL_92, mFuel92)
                    .putBoolean(PREFS_FUEL_80, mFuel80)
                    .putBoolean(PREFS_FUEL_DIESEL, mFuelDiesel)
                    .putBoolean(PREFS_FUEL_GAS, mFuelGas)
                    .putBoolean(PREFS_SERVICE_24, mService24)
                    .putBoolean(PREFS_SERVICE_MARKET, mServiceMarket)
                    .putBoolean(PREFS_SERVICE_ATM, mServiceAtm)
                    .putBoolean(PREFS_SERVICE_POS, mServicePos)
                    .putBoolean(PREFS_SERVICE_WC, mServiceWc)
                    .putBoolean(PREFS_SERVICE_COFFEE, mServiceCoffee)
                    .putBoolean(PREFS_SERVICE_CARWASH, mServiceCarwash)
                    .putBoolean(PREFS_SERVICE_TECH_STATION, mServiceTechStation)
                    .putBoolean(PREFS_SERVICE_WHEEL_PUMP, mServiceWheelPump)
                    .putBoolean(PREFS_SERVICE_GLASS_CLEAN, mServiceGlassClean)
                    .putBoolean(PREFS_SERVICE_SELF_SERVICE, mServiceSelfService)
                    .putBoolean(PREFS_SERVICE_TERMINAL, mServiceTerminal)
                .apply();
    }

    // Returns filtered list
    public List<Station> filter(List<Station> allStations, Location userLocation) {
        // Each step returns its input list unchanged when its group is unset, or else a new
        // ArrayList, so with nothing set the caller's own list comes back. A station in the result
        // passes all three checks.
        List<Station> filteredStations = allStations;
        filteredStations = _filterByDistance(filteredStations, userLocation);
        filteredStations = _filterByFuel(filteredStations);
        filteredStations = _filterByServices(filteredStations);
        return filteredStations;
    }

    /**
     * Clears every field back to its default and saves at once, unlike the setters, which need a
     * later apply().
     */
    public void reset() {
        mDistance = DISTANCE_ANY;
        mFuel98 = false;
        mFuel95 = false;
        mFuel92 = false;
        mFuel80 = false;
        mFuelDiesel = false;
        mFuelGas = false;
        mService24 = false;
        mServiceMarket = false;
        mServiceAtm = false;
        mServicePos = false;
        mServiceWc = false;
        mServiceCoffee = false;
        mServiceCarwash = false;
        mServiceTechStation = false;
        mServiceWheelPump = false;
        mServiceGlassClean = false;
        mServiceSelfService = false;
        mServiceTerminal = false;
        apply();
    }

    /**
     * Returns false only when distance is DISTANCE_ANY and every fuel and service flag is false;
     * otherwise true. For example, with only setFuelGas(true) it returns true.
     */
    public boolean isApplied() {
        boolean result = true;

        boolean isDistanceNotApplied = getDistance() == DISTANCE_ANY;

        boolean isFuelNotApplied = !isFuel98() && !isFuel95() && !isFuel92() && !isFuel80() && !isFuelGas() && !isFuelDiesel();

        boolean isStationsNotApplied = !isService24() &&
                                       !isServiceMarket() &&
                                       !isServiceAtm() &&
                                       !isServicePos() &&
                                       !isServiceWc() &&
                                       !isServiceCoffee() &&
                                       !isServiceCarwash() &&
                                       !isServiceTechStation() &&
                                       !isServiceWheelPump() &&
                                       !isServiceGlassClean() &&
                                       !isServiceSelfService() &&
                                       !isServiceTerminal();

        // Debug log of the three partial results under TAG.
        Log.d(TAG, "isDistanceNotApplied: " + (isDistanceNotApplied ? "true" : "false")
                + ", isFuelNotApplied: " + (isFuelNotApplied ? "true" : "false")
                + ", isStationsNotApplied: " + (isStationsNotApplied ? "true" : "false"));
        if (isDistanceNotApplied && isFuelNotApplied && isStationsNotApplied) {
            result = false;
        }
        return result;
    }

    // Filter by distance
    private List<Station> _filterByDistance(List<Station> stations, Location userLocation) {
        // Distance is checked before fuel and services, so those later steps only see stations
        // inside the radius.
        if (getDistance() != DISTANCE_ANY) {
            List<Station> filteredStations = new ArrayList<>();

            // Default 10 covers DISTANCE_10KM and any unlisted value. With DISTANCE_3KM the radius
            // is 3, and a station at distance 3.0 is kept.
            int distance = 10;
            if (getDistance() == SearchFilter.DISTANCE_1KM) distance = 1;
            else if (getDistance() == SearchFilter.DISTANCE_3KM) distance = 3;
            else if (getDistance() == SearchFilter.DISTANCE_5KM) distance = 5;

            for (Station station : stations) {
                // The bound is inclusive, and the value is compared in whatever unit
                // station.distanceTo returns.
                if (station.distanceTo(userLocation) <= distance) {
                    filteredStations.add(station);
                }
            }

            stations = filteredStations;
        }

        return stations;
    }

    // Filter by fuel types
    private List<Station> _filterByFuel(List<Station> stations) {
        // Fuel filtering runs only when at least one fuel flag is set.
        if (isFuel98() || isFuel95() || isFuel92() || isFuel80() || isFuelGas() || isFuelDiesel()) {
            List<Station> filteredStations = new ArrayList<>();

            // Labels for the fuels the user asked for. A station must offer all of them, not just
            // one. With 95 and Diesel requested, a station with 92, 95 and Diesel passes, and one
            // with only 95 is dropped.
            Set<String> requestedFuel = new HashSet<>();
            if (isFuel98()) requestedFuel.add("98");
            if (isFuel95()) requestedFuel.add("95");
            if (isFuel92()) requestedFuel.add("92");
            if (isFuel80()) requestedFuel.add("80");
            if (isFuelDiesel()) requestedFuel.add("Diesel");
            if (isFuelGas()) requestedFuel.add("Gas");

            for (Station station : stations) {
                // The station's labels must match the requested labels exactly, "Gas" and "Diesel"
                // included, or containsAll never matches.
                Set<String> stationFuel = new HashSet<>();
                if (station.has_98) stationFuel.add("98");
                if (station.has_95) stationFuel.add("95");
                if (station.has_92) stationFuel.add("92");
                if (station.has_80) stationFuel.add("80");
                if (station.has_gas) stationFuel.add("Gas");
                if (station.has_diesel) stationFuel.add("Diesel");

                if (stationFuel.containsAll(requestedFuel)) {
                    filteredStations.add(station);
                }
            }

            stations = filteredStations;
        }

        return stations;
    }

    // Filter by services
    private List<Station> _filterByServices(List<Station> stations) {
        // Service filtering runs only when at least one service flag is set.
        if (
                isService24() ||
                isServiceMarket() ||
                isServiceAtm() ||
                isServicePos() ||
                isServiceWc() ||
                isServiceCoffee() ||
                isServiceCarwash() ||
                isServiceTechStation() ||
                isServiceWheelPump() ||
                isServiceGlassClean() ||
                        isServiceSelfService() ||
                isServiceTerminal()
                ) {
            List<Station> filteredStations = new ArrayList<>();

            // Labels for the requested services. As with fuel, a station must offer every one of
            // them.
            Set<String> requestedFilters = new HashSet<>();
            if (isService24()) requestedFilters.add("24");
            if (isServiceMarket()) requestedFilters.add("market");
            if (isServiceAtm()) requestedFilters.add("atm");
            if (isServicePos()) requestedFilters.add("pos");
            if (isServiceWc()) requestedFilters.add("wc");

            if (isServiceCoffee()) requestedFilters.add("coffee");

            if (isServiceCarwash()) requestedFilters.add("carwash");
            if (isServiceTechStation()) requestedFilters.add("techstation");

            if (isServiceWheelPump()) requestedFilters.add("wheelpump");

            if (isServiceGlassClean()) requestedFilters.add("glassclean");
            if (isServiceSelfService()) requestedFilters.add("selfservice");
            if (isServiceTerminal()) requestedFilters.add("terminal");

            for (Station station : stations) {
                Set<String> stationFilters = new HashSet<>();
                // Maps station fields to the same labels used above; has_247 becomes "24",
                // has_shop "market", has_toilet "wc" and has_cofe "coffee". A label that differs
                // from its requested twin makes that service filter drop every station.
                if (station.has_247) stationFilters.add("24");
                if (station.has_shop) stationFilters.add("market");
                if (station.has_atm) stationFilters.add("atm");
                if (station.has_pos) stationFilters.add("pos");
                if (station.has_toilet) stationFilters.add("wc");
                if (station.has_cofe) stationFilters.add("coffee");
                if (station.has_carwash) stationFilters.add("carwash");
                if (station.has_techstation) stationFilters.add("techstation");
                if (station.has_wheelpump) stationFilters.add("wheelpump");
                if (station.has_glasscleaning) stationFilters.add("glassclean");
                if (station.has_selfservice) stationFilters.add("selfservice");
                if (station.has_terminal) stationFilters.add("terminal");

                // containsAll on the full requested set, so a station with atm and wc passes a
                // request for atm alone, but fails a request for atm and pos.
                if (stationFilters.containsAll(requestedFilters)) {
                    filteredStations.add(station);
                }
            }

            stations = filteredStations;
        }
        return stations;
    }

    /**
     * Getters and setters from here down read or change memory only; call apply() to save.
     */
    public boolean isServiceTerminal() {
        return mServiceTerminal;
    }

    public void setServiceTerminal(boolean bool) {
        mServiceTerminal = bool;
    }

    public boolean isServiceSelfService() {
        return mServiceSelfService;
    }

    public void setServiceSelfService(boolean bool) {
        mServiceSelfService = bool;
    }

    public boolean isServiceGlassClean() {
        return mServiceGlassClean;
    }

    public void setServiceGlassClean(boolean bool) {
        mServiceGlassClean = bool;
    }

    public boolean isServiceWheelPump() {
        return mServiceWheelPump;
    }

    public void setServiceWheelPump(boolean bool) {
        mServiceWheelPump = bool;
    }

    public boolean isServiceTechStation() {
        return mServiceTechStation;
    }

    public void setServiceTechStation(boolean bool) {
        mServiceTechStation = bool;
    }

    public boolean isServiceCarwash() {
        return mServiceCarwash;
    }

    public void setServiceCarwash(boolean bool) {
        mServiceCarwash = bool;
    }

    public boolean isServiceCoffee() {
        return mServiceCoffee;
    }

    public void setServiceCoffee(boolean bool) {
        mServiceCoffee = bool;
    }

    public boolean isServiceWc() {
        return mServiceWc;
    }

    public void setServiceWc(boolean bool) {
        mServiceWc = bool;
    }

    public boolean isServicePos() {
        return mServicePos;
    }

    public void setServicePos(boolean bool) {
        mServicePos = bool;
    }

    public boolean isServiceAtm() {
        return mServiceAtm;
    }

    public void setServiceAtm(boolean bool) {
        mServiceAtm = bool;
    }

    public boolean isServiceMarket() {
        return mServiceMarket;
    }

    public void setServiceMarket(boolean bool) {
        mServiceMarket = bool;
    }

    public boolean isService24() {
        return mService24;
    }

    public void setService24(boolean bool) {
        mService24 = bool;
    }

    public boolean isFuelGas() {
        return mFuelGas;
    }

    public void setFuelGas(boolean bool) {
        mFuelGas = bool;
    }

    public boolean isFuelDiesel() {
        return mFuelDiesel;
    }

    public void setFuelDiesel(boolean bool) {
        mFuelDiesel = bool;
    }

    public boolean isFuel80() {
        return mFuel80;
    }

    public void setFuel80(boolean bool) {
        mFuel80 = bool;
    }

    public boolean isFuel92() {
        return mFuel92;
    }

    public void setFuel92(boolean bool) {
        mFuel92 = bool;
    }

    public boolean isFuel95() {
        return mFuel95;
    }
    public void setFuel95(boolean bool) {
        mFuel95 = bool;
    }

    public boolean isFuel98() {
        return mFuel98;
    }

    public void setFuel98(boolean bool) {
        mFuel98 = bool;
    }

    /**
     * Returns one of the DISTANCE_ constants when set through the UI, but setDistance accepts any
     * int.
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * No range check, so unknown values reach _filterByDistance and are treated as a radius of 10.
     */
    public void setDistance(int value) {
        mDistance = value;
    }

    /**
     * Dispatches a FUEL_ code to its setter; setFuelEnabled(FUEL_DIESEL, true) sets mFuelDiesel.
     * Unknown codes throw instead of being ignored.
     */
    public void setFuelEnabled(int type, boolean enabled) {
        if (type == FUEL_98) setFuel98(enabled);
        else if (type == FUEL_95) setFuel95(enabled);
        else if (type == FUEL_92) setFuel92(enabled);
        else if (type == FUEL_80) setFuel80(enabled);
        else if (type == FUEL_DIESEL) setFuelDiesel(enabled);
        else if (type == FUEL_GAS) setFuelGas(enabled);
        else throw new IllegalArgumentException("No such fuel type: " + type);
    }

    /**
     * Reads the flag for a FUEL_ code with the same mapping as setFuelEnabled.
     */
    public boolean getFuelEnabled(int type) {
        if (type == FUEL_98) return isFuel98();
        else if (type == FUEL_95) return isFuel95();
        else if (type == FUEL_92) return isFuel92();
        else if (type == FUEL_80) return isFuel80();
        else if (type == FUEL_DIESEL) return isFuelDiesel();
        else if (type == FUEL_GAS) return isFuelGas();
        else throw new IllegalArgumentException("No such fuel type: " + type);
    }

    /**
     * Dispatches a SERVICE_ code to its setter; setServiceEnabled(SERVICE_WC, true) sets
     * mServiceWc.
     */
    public void setServiceEnabled(int type, boolean enabled) {
        if (type == SERVICE_24) setService24(enabled);
        else if (type == SERVICE_MARKET) setServiceMarket(enabled);
        else if (type == SERVICE_ATM) setServiceAtm(enabled);
        else if (type == SERVICE_POS) setServicePos(enabled);
        else if (type == SERVICE_WC) setServiceWc(enabled);
        else if (type == SERVICE_COFFEE) setServiceCoffee(enabled);
        else if (type == SERVICE_CARWASH) setServiceCarwash(enabled);
        else if (type == SERVICE_TECH_STATION) setServiceTechStation(enabled);
        else if (type == SERVICE_WHEEL_PUMP) setServiceWheelPump(enabled);
        else if (type == SERVICE_GLASS_CLEAN) setServiceGlassClean(enabled);
        else if (type == SERVICE_SELF_SERVICE) setServiceSelfService(enabled);
        else if (type == SERVICE_TERMINAL) setServiceTerminal(enabled);
        else throw new IllegalArgumentException("No such service type: " + type);
    }

    /**
     * Reads the flag for a SERVICE_ code with the same mapping as setServiceEnabled.
     */
    public boolean getServiceEnabled(int type) {
        if (type == SERVICE_24) return isService24();
        else if (type == SERVICE_MARKET) return isServiceMarket();
        else if (type == SERVICE_ATM) return isServiceAtm();
        else if (type == SERVICE_POS) return isServicePos();
        else if (type == SERVICE_WC) return isServiceWc();
        else if (type == SERVICE_COFFEE) return isServiceCoffee();
        else if (type == SERVICE_CARWASH) return isServiceCarwash();
        else if (type == SERVICE_TECH_STATION) return isServiceTechStation();
        else if (type == SERVICE_WHEEL_PUMP) return isServiceWheelPump();
        else if (type == SERVICE_GLASS_CLEAN) return isServiceGlassClean();
        else if (type == SERVICE_SELF_SERVICE) return isServiceSelfService();
        else if (type == SERVICE_TERMINAL) return isServiceTerminal();
        else throw new IllegalArgumentException("No such service type: " + type);
    }

}
