/*
 * Drives the fuel calculator through its on-screen buttons and checks the litres and cost fields
 * after each step. open() syncs data, starts MainActivity through a controller kept in a field,
 * selects drawer item 4 and confirms that CalculatorFragment is shown. tap and text look views up
 * on the controller's current activity each time, so they keep working after recreate().
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CalculatorFragmentTest extends TestSupport {

    private ActivityController<MainActivity> controller;

    private Activity open() {
        sync();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getMenuDrawer().selectItem(4);
        waitFor(() -> true);
        assertTrue(controller.get().getFragmentManager().findFragmentById(R.id.container) instanceof CalculatorFragment);
        return controller.get();
    }

    private void tap(int... ids) {
        for (int id : ids) controller.get().findViewById(id).performClick();
    }

    private void shows(String litres, String cost) {
        // Joins both fields into one string, so a failure shows litres and cost together.
        assertEquals(litres + " l, " + cost, text(R.id.fuel_value) + " l, " + text(R.id.price_value));
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void computesCostAndKeepsStateAcrossRecreation() {
        open();
        tap(R.id.fuel_95, R.id.number_1, R.id.number_0);
        // 10 litres of 95 at 57.40 cost 574.00.
        shows("10.00", "574.00");
        tap(R.id.mode_price);
        // After recreation, typing 0 in price mode extends 574 to 5740.00, which is 100 litres.
        // Fuel, mode and input therefore survive recreation.
        controller.recreate();
        tap(R.id.number_0);
        shows("100.00", "5740.00");
    }

    @Test
    public void rulesOfFuelsModesDeleteAndClear() {
        open();
        int[] fuels = { R.id.fuel_80, R.id.fuel_92, R.id.fuel_95, R.id.fuel_98, R.id.fuel_diesel, R.id.fuel_gas };
        String[] prices = { "46.90", "53.50", "57.40", "59.90", "54.80", "25.20" };
        tap(R.id.number_1);
        for (int i = 0; i < fuels.length; i++) {
            tap(fuels[i]);
            // The typed 1 stays while fuels change, so each fuel shows its unit price.
            shows("1.00", prices[i]);
        }
        tap(R.id.fuel_92, R.id.number_2, R.id.number_5);
        // 125 × 53.50 = 6687.50. Deleting drops the last digit, giving 12 × 53.50 = 642.00.
        shows("125.00", "6687.50");
        tap(R.id.number_del);
        shows("12.00", "642.00");
        tap(R.id.number_del, R.id.number_del);
        shows("0.00", "0.00");
        tap(R.id.mode_price, R.id.number_1, R.id.number_0, R.id.number_7);
        // In price mode 107 / 53.50 = 2.00 litres. Deleting leaves 10, and 10 / 53.50 ≈ 0.187
        // shows as 0.19.
        shows("2.00", "107.00");
        tap(R.id.number_del);
        shows("0.19", "10.00");
        tap(R.id.number_с);
        shows("0.00", "0.00");
        // "54.80" shortened keeps 54 and drops the fraction's last digit
        tap(R.id.mode_fuel, R.id.fuel_diesel, R.id.number_1, R.id.mode_price, R.id.number_del);
        // 54 / 54.80 ≈ 0.985, shown rounded as 0.99.
        shows("0.99", "54.00");
    }
}
