/*
 * Paging metadata returned with each list response, giving the limit, offset, total count and
 * neighbouring pages.
 */
package kg.bishkekpetroleum.android.data;

public final class Meta {

	public int limit;
	public int next;
	public int offset;
	public int previous;
	public int total_count;

}
