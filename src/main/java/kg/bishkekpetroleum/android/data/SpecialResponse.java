/*
 * Holds a Meta value together with a list of Special objects.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class SpecialResponse {

    public Meta meta;
    public List<Special> objects;

}
