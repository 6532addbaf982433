/*
 * JSON envelope for the fuel endpoint, holding paging metadata and a list of prices.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class FuelPriceResponse {

	public Meta meta;
	public List<FuelPrice> objects;
}
