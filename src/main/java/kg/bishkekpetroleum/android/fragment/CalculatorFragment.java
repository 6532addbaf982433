/*
 * Converts between an amount of fuel and its total cost for one of six fuel grades, using
 * per-grade prices restored from FuelPrice. Two string fields hold the amount and the total; a
 * mode flag picks which one the keypad edits, and calculate() derives the other and shows both
 * with two decimals. Digit, delete and clear listeners edit the active string, while grade and
 * mode toggles change the selection and redraw. The grade, mode and both values are saved to the
 * bundle and restored when the view is rebuilt.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Formatter;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.FuelPrice;

public class CalculatorFragment extends Fragment {

    /**
     * Grade codes stored in mCurrentFuel; they choose both the highlighted button and the price
     * field read by getPrice, and an unlisted code leaves every button unhighlighted with a price
     * of 0.
     */
    public static final int FUEL_80 = 80;
    public static final int FUEL_92 = 92;
    public static final int FUEL_95 = 95;
    public static final int FUEL_98 = 98;
    public static final int FUEL_DIESEL = 100;
    public static final int FUEL_GAS = 110;

    /**
     * Which value the keypad edits: in MODE_FUEL the amount is typed and the total derived, in
     * MODE_PRICE the reverse.
     */
    public static final int MODE_FUEL = 1;
    public static final int MODE_PRICE = 2;

    private static final String TAG = "CALCULATOR";

    /**
     * Bundle keys for the four state values written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String BUNDLE_CURRENT_FUEL_VALUE = "BUNDLE_CURRENT_FUEL_VALUE";
    private static final String BUNDLE_CURRENT_PRICE_VALUE = "BUNDLE_CURRENT_PRICE_VALUE";
    private static final String BUNDLE_CURRENT_FUEL = "BUNDLE_CURRENT_FUEL";
    private static final String BUNDLE_CURRENT_MODE = "BUNDLE_CURRENT_MODE";

    private int mCurrentFuel = FUEL_92;
    private int mCurrentMode = MODE_FUEL;

    /**
     * Both values are decimal strings parsed with Float.parseFloat; mPriceValue starts empty, but
     * the first calculate() in MODE_FUEL overwrites it before it is ever parsed.
     */
    private String mFuelValue = "0.00";
    private String mPriceValue = "";

    private View mRootView;
    /**
     * Per-grade prices; may be null, in which case getPrice returns 0.
     */
    private FuelPrice mFuelPrice;

    private Button mBtnFuel80;
    private Button mBtnFuel92;
    private Button mBtnFuel95;
    private Button mBtnFuel98;
    private Button mBtnFuelDiesel;
    private Button mBtnFuelGas;

    private TextView mTvFuelLabel;
    private TextView mTvFuelValue;
    private TextView mTvFuelUnits;

    private TextView mTvPriceLabel;
    private TextView mTvPriceValue;
    private TextView mTvPriceUnits;

    private View mPriceContainer;
    private View mFuelContainer;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    /**
     * Tells the hosting activity that section 4 is attached; the cast requires the host to be a
     * MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) getActivity()).onSectionAttached(4);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BPApplication application = (BPApplication)getActivity().getApplication();
        application.sendScreen(getClass().getName());

        mRootView = inflater.inflate(R.layout.fragment_calculator, container, false);
        // Prices are restored before any redraw because updateFuelUI and updatePriceUI both end in
        // calculate(), which reads them through getPrice.
        mFuelPrice = FuelPrice.restore(getActivity());

        // After a recreation, the saved grade, mode and both values replace the field defaults.
        if (savedInstanceState != null) {
            mCurrentFuel = savedInstanceState.getInt(BUNDLE_CURRENT_FUEL);
            mCurrentMode = savedInstanceState.getInt(BUNDLE_CURRENT_MODE);
            mFuelValue = savedInstanceState.getString(BUNDLE_CURRENT_FUEL_VALUE);
            mPriceValue = savedInstanceState.getString(BUNDLE_CURRENT_PRICE_VALUE);
        }

        // Order matters: assignUIElements must run before the two update methods, because they
        // colour the cached views and calculate() writes into the value text views. initCalc only
        // attaches listeners, so it can run first.
        initCalc();
        assignUIElements();
        updateFuelUI();
        updatePriceUI();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves exactly the four values onCreateView reads back, so typed input, grade and mode
        // survive recreation.
        outState.putInt(BUNDLE_CURRENT_FUEL, mCurrentFuel);
        outState.putInt(BUNDLE_CURRENT_MODE, mCurrentMode);
        outState.putString(BUNDLE_CURRENT_FUEL_VALUE, mFuelValue);
        outState.putString(BUNDLE_CURRENT_PRICE_VALUE, mPriceValue);
    }

    /**
     * Caches the views used by the redraw methods and calculate(); must run after mRootView is
     * inflated.
     */
    private void assignUIElements() {
        mBtnFuel80 = (Button) mRootView.findViewById(R.id.fuel_80);
        mBtnFuel92 = (Button) mRootView.findViewById(R.id.fuel_92);
        mBtnFuel95 = (Button) mRootView.findViewById(R.id.fuel_95);
        mBtnFuel98 = (Button) mRootView.findViewById(R.id.fuel_98);
        mBtnFuelDiesel = (Button) mRootView.findViewById(R.id.fuel_diesel);
        mBtnFuelGas = (Button) mRootView.findViewById(R.id.fuel_gas);

        mTvFuelLabel = ((TextView) mRootView.findViewById(R.id.fuel_label));
        mTvFuelValue = ((TextView) mRootView.findViewById(R.id.fuel_value));
        mTvFuelUnits = ((TextView) mRootView.findViewById(R.id.fuel_units));

        mTvPriceLabel = ((TextView) mRootView.findViewById(R.id.price_label));
        mTvPriceValue = ((TextView) mRootView.findViewById(R.id.price_value));
        mTvPriceUnits = ((TextView) mRootView.findViewById(R.id.price_units));

        mFuelContainer = mRootView.findViewById(R.id.mode_fuel);
        mPriceContainer = mRootView.findViewById(R.id.mode_price);
    }

    /**
     * Redraws the grade buttons. Every button is first reset to a transparent background and the
     * inactive text colour. Then only the current grade gets its own colour and white text, so at
     * most one stays highlighted.
     */
    private void updateFuelUI() {
        Resources r = getResources();
        mBtnFuel80.setBackgroundColor(r.getColor(android.R.color.transparent));
        mBtnFuel92.setBackgroundColor(r.getColor(android.R.color.transparent));
        mBtnFuel95.setBackgroundColor(r.getColor(android.R.color.transparent));
        mBtnFuel98.setBackgroundColor(r.getColor(android.R.color.transparent));
        mBtnFuelGas.setBackgroundColor(r.getColor(android.R.color.transparent));
        mBtnFuelDiesel.setBackgroundColor(r.getColor(android.R.color.transparent));

        mBtnFuel80.setTextColor(r.getColor(R.color.calc_fuel_inactive));
        mBtnFuel92.setTextColor(r.getColor(R.color.calc_fuel_inactive));
        mBtnFuel95.setTextColor(r.getColor(R.color.calc_fuel_inactive));
        mBtnFuel98.setTextColor(r.getColor(R.color.calc_fuel_inactive));
        mBtnFuelGas.setTextColor(r.getColor(R.color.calc_fuel_inactive));
        mBtnFuelDiesel.setTextColor(r.getColor(R.color.calc_fuel_inactive));

        switch (mCurrentFuel) {
            case FUEL_80:
                mBtnFuel80.setBackgroundColor(r.getColor(R.color.fuel_80));
                mBtnFuel80.setTextColor(r.getColor(android.R.color.white));
                break;
            case FUEL_92:
                mBtnFuel92.setBackgroundColor(r.getColor(R.color.fuel_92));
                mBtnFuel92.setTextColor(r.getColor(android.R.color.white));
                break;
            case FUEL_95:
                mBtnFuel95.setBackgroundColor(r.getColor(R.color.fuel_95));
                mBtnFuel95.setTextColor(r.getColor(android.R.color.white));
                break;
            case FUEL_98:
                mBtnFuel98.setBackgroundColor(r.getColor(R.color.fuel_98));
                mBtnFuel98.setTextColor(r.getColor(android.R.color.white));
                break;
            case FUEL_DIESEL:
                mBtnFuelDiesel.setBackgroundColor(r.getColor(R.color.fuel_diesel));
                mBtnFuelDiesel.setTextColor(r.getColor(android.R.color.white));
                break;
            case FUEL_GAS:
                mBtnFuelGas.setBackgroundColor(r.getColor(R.color.fuel_gas));
                mBtnFuelGas.setTextColor(r.getColor(android.R.color.white));
                break;
        }


        // Listeners are reattached on every redraw; setting a new one replaces the previous
        // listener on the same button.
        bindFuelToggle(mBtnFuel80, FUEL_80);
        bindFuelToggle(mBtnFuel92, FUEL_92);
        bindFuelToggle(mBtnFuel95, FUEL_95);
        bindFuelToggle(mBtnFuel98, FUEL_98);
        bindFuelToggle(mBtnFuelDiesel, FUEL_DIESEL);
        bindFuelToggle(mBtnFuelGas, FUEL_GAS);

        // Recomputes because the unit price depends on the grade just chosen.
        calculate();
    }



    /**
     * Highlights the active input panel. Both containers and all six texts are reset, then only
     * the container for mCurrentMode gets the other background and white text.
     */
    private void updatePriceUI() {
        Resources r = getResources();
        mFuelContainer.setBackgroundColor(r.getColor(R.color.calc_fuel_active));
        mPriceContainer.setBackgroundColor(r.getColor(R.color.calc_fuel_active));

        mTvFuelLabel.setTextColor(r.getColor(R.color.calc_price_inactive));
        mTvFuelValue.setTextColor(r.getColor(R.color.calc_price_inactive));
        mTvFuelUnits.setTextColor(r.getColor(R.color.calc_price_inactive));

        mTvPriceLabel.setTextColor(r.getColor(R.color.calc_price_inactive));
        mTvPriceValue.setTextColor(r.getColor(R.color.calc_price_inactive));
        mTvPriceUnits.setTextColor(r.getColor(R.color.calc_price_inactive));

        if (mCurrentMode == MODE_FUEL) {
            mFuelContainer.setBackgroundColor(r.getColor(R.color.calc_price_bg_inactive));
            mTvFuelValue.setTextColor(r.getColor(android.R.color.white));
            mTvFuelLabel.setTextColor(r.getColor(android.R.color.white));
            mTvFuelUnits.setTextColor(r.getColor(android.R.color.white));
        } else {
            mPriceContainer.setBackgroundColor(r.getColor(R.color.calc_price_bg_inactive));
            mTvPriceLabel.setTextColor(r.getColor(android.R.color.white));
            mTvPriceValue.setTextColor(r.getColor(android.R.color.white));
            mTvPriceUnits.setTextColor(r.getColor(android.R.color.white));
        }

        bindModeToggle(mPriceContainer, MODE_PRICE);
        bindModeToggle(mFuelContainer, MODE_FUEL);

        // Recomputes so that switching mode derives the inactive value from the now-active one.
        calculate();
    }

    /**
     * Binds digits 0 to 9, delete and clear; it only attaches listeners and touches no cached
     * view, so it may run before assignUIElements.
     */
    private void initCalc() {
        bindNumberTap(mRootView.findViewById(R.id.number_0), 0);
        bindNumberTap(mRootView.findViewById(R.id.number_1), 1);
        bindNumberTap(mRootView.findViewById(R.id.number_2), 2);
        bindNumberTap(mRootView.findViewById(R.id.number_3), 3);
        bindNumberTap(mRootView.findViewById(R.id.number_4), 4);
        bindNumberTap(mRootView.findViewById(R.id.number_5), 5);
        bindNumberTap(mRootView.findViewById(R.id.number_6), 6);
        bindNumberTap(mRootView.findViewById(R.id.number_7), 7);
        bindNumberTap(mRootView.findViewById(R.id.number_8), 8);
        bindNumberTap(mRootView.findViewById(R.id.number_9), 9);

        mRootView.findViewById(R.id.number_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete edits only the active value; an empty string is skipped because
                // Float.parseFloat inside cutOffLastSymbol would throw on it.
                if (mCurrentMode == MODE_FUEL) {
                    if (mFuelValue.length() > 0) {
                        mFuelValue = cutOffLastSymbol(mFuelValue);
                    }
                } else if (mCurrentMode == MODE_PRICE) {
                    if (mPriceValue.length() > 0) {
                        mPriceValue = cutOffLastSymbol(mPriceValue);
                    }
                }
                calculate();
            }
        });

        mRootView.findViewById(R.id.number_с).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear resets both values; calculate() then derives the inactive one from the
                // active one, so both show 0.00.
                mFuelValue = "0.00";
                mPriceValue = "0.00";
                calculate();
            }
        });
    }

    /**
     * Derives the inactive value from the active one at the current grade's price, then shows both
     * with two decimals. With a price of 50, in MODE_FUEL an amount of "12" gives mPriceValue
     * "600.0"; in MODE_PRICE a total of "600" gives mFuelValue "12.0". The derived value is stored
     * unrounded, as String.valueOf(float) produces it.
     */
    private void calculate() {
        float price = getPrice();

        if (mCurrentMode == MODE_FUEL) {
            float amount = Float.parseFloat(mFuelValue);
            float value = price * amount;
            Log.d(TAG, "Calculate. Amount: " + amount + ", price: " + price + ", value: " + value);
            mPriceValue = String.valueOf(value);
        } else {
            float totalPrice = Float.parseFloat(mPriceValue);
            // A price of 0, from missing prices or an unlisted grade, yields 0 instead of dividing
            // by it.
            float value = price == 0 ? 0 : totalPrice / price;
            Log.d(TAG, "Calculate. Total price: " + totalPrice + ", price: " + price + ", value: " + value);
            mFuelValue = String.valueOf(value);
        }

        // %.2f rounds for display only, so 123.456 shows as 123.46 while the stored string keeps
        // more digits.
        Formatter formatter = new Formatter();
        formatter.format("%.2f", Float.parseFloat(mPriceValue));
        mTvPriceValue.setText(formatter.toString());

        Formatter formatter2 = new Formatter();
        formatter2.format("%.2f", Float.parseFloat(mFuelValue));
        mTvFuelValue.setText(formatter2.toString());
    }

    /**
     * Removes the lowest non-zero digit of a two-decimal value. A non-zero hundredths digit is
     * cleared first, then a non-zero tenths digit, then the last integer digit. So 12.34 gives
     * 12.30, 12.50 gives 12.00, and 12.00 gives 1.00. Any whole number below 10 gives 0.00.
     */
    private String cutOffLastSymbol(String value) {
        float num = Float.parseFloat(value);
        int iPart = (int) num;

        // Hundredths are rounded to absorb float error: 12.34 gives 0.34000015 times 100, which
        // rounds to fPart 34.
        int fPart = Math.round((num - iPart) * 100);
        Log.d(TAG, "cutOffLastSymbol: " + iPart + ", " + fPart);

        String integerPartValue = String.valueOf(iPart);
        String fractionalPartValue = String.valueOf(fPart);

        // A one-digit fraction gets a trailing zero, so fPart 5 from 12.05 becomes "50" and the
        // result is 12.00; longer fractions keep their first two digits.
        if (fractionalPartValue.length() < 2) {
            fractionalPartValue += "0";
        } else {
            fractionalPartValue = fractionalPartValue.substring(0, 2);
        }

        Log.d(TAG, "Integer part: " + integerPartValue +
                ", fractional part: " + fractionalPartValue);

        if (fractionalPartValue.equals("00")) {
            if (Integer.parseInt(integerPartValue) < 10) {
                return "0.00";
            } else {
                integerPartValue = integerPartValue.substring(0, integerPartValue.length() - 1) + ".00";
                return integerPartValue;
            }
        } else {
            if (fractionalPartValue.charAt(1) == '0') {
                return integerPartValue + ".00";
            } else {
                return integerPartValue + "." + fractionalPartValue.charAt(0) + "0";
            }
        }
    }

    /**
     * Appends a digit to the whole-number part only, dropping any fraction first. "0.00" with 5
     * gives "05", which later parses as 5, and "12.5" with 7 gives "127".
     */
    private String appendNumber(String value, int numberToAppend) {
        int intValue = (int)Float.parseFloat(value);
        return String.valueOf(intValue) + String.valueOf(numberToAppend);
    }

    /**
     * Maps the current grade to its price field; the result stays 0 when prices are missing or the
     * grade is unlisted.
     */
    private float getPrice() {
        float result = 0;
        if (mFuelPrice != null) {
            switch (mCurrentFuel) {
                case CalculatorFragment.FUEL_80:
                    result = mFuelPrice.price_80;
                    break;
                case CalculatorFragment.FUEL_92:
                    result = mFuelPrice.price_92;
                    break;
                case CalculatorFragment.FUEL_95:
                    result = mFuelPrice.price_95;
                    break;
                case CalculatorFragment.FUEL_98:
                    result = mFuelPrice.price_98;
                    break;
                case CalculatorFragment.FUEL_DIESEL:
                    result = mFuelPrice.price_diesel;
                    break;
                case CalculatorFragment.FUEL_GAS:
                    result = mFuelPrice.price_gas;
                    break;
            }
        }
        return result;
    }

    /**
     * Each digit edits only the active value, then calculate() refreshes the derived value and
     * both displays.
     */
    private void bindNumberTap(View btn, final int value) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Click on number: " + value);
                if (mCurrentMode == MODE_FUEL) {
                    Log.d(TAG, "MODE_FUEL Before: " + mFuelValue);
                    mFuelValue = appendNumber(mFuelValue, value);
                    Log.d(TAG, "MODE_FUEL After: " + mFuelValue);
                } else if (mCurrentMode == MODE_PRICE) {
                    Log.d(TAG, "MODE_PRICE Before: " + mPriceValue);
                    mPriceValue = appendNumber(mPriceValue, value);
                    Log.d(TAG, "MODE_PRICE After: " + mPriceValue);
                }
                calculate();
            }
        });
    }

    private void bindFuelToggle(Button btn, final int type) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the grade already selected does nothing; a change redraws the buttons
                // and recomputes.
                if (mCurrentFuel != type) {
                    mCurrentFuel = type;
                    updateFuelUI();
                }
            }
        });
    }

    private void bindModeToggle(View container, final int mode) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the grade toggle, this redraws and recomputes even when the mode is
                // unchanged.
                mCurrentMode = mode;
                updatePriceUI();
            }
        });
    }
}
