/*
 * Response wrapper pairing paging metadata with the list of stations.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public final class StationResponse {
	public Meta meta;
	public List<Station> objects;
}
