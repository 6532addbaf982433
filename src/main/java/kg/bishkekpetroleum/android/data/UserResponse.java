/*
 * Response wrapper pairing paging metadata with the list of users.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class UserResponse {
	public Meta meta;
	public List<User> objects;
}
