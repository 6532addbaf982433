/*
 * JSON envelope for the news endpoint, holding paging metadata and the news list.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class NewsResponse { 

	public Meta meta;
	public List<News> objects;
		
}
