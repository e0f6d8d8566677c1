/*
 * Holds a boxed Integer count, which may be null, and a list of TagJson results.
 */
package garrator.net.garrator.Network.tag_json;

import java.util.ArrayList;

@SuppressWarnings("all")
public class TagListJson {
    public Integer count;
    public ArrayList<TagJson> results;
}
