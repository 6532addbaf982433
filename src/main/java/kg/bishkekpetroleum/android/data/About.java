/*
 * JSON model of one "about" entry, holding an image reference, text content and its feedback
 * comments.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class About { 

	public String image;
	public String content;	
	
	public List<Comment> feedback;
		
}
