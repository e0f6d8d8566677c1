/*
 * Serializable page of CharacterJson results with a total count and next string.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterListJson implements Serializable {
    public int count;

    public String next;

    public ArrayList<CharacterJson> results;
}
