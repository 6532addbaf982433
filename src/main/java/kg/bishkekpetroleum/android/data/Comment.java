/*
 * JSON model of a feedback comment, with its author, station and timestamp.
 */
package kg.bishkekpetroleum.android.data;

public class Comment { 
	public String comment;	
	public Integer timestamp;

	public String full_name;
	public String author;
	
	public String station;
}
