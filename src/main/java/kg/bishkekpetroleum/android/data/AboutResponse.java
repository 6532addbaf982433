/*
 * JSON envelope for the about endpoint, holding paging metadata and the list of entries.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class AboutResponse { 

	public Meta meta;
	public List<About> objects;
		
}
