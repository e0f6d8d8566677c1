/*
 * Wraps a list of boxed Integer values in a single results field.
 */
package garrator.net.garrator.Network.userinfo_json;

import java.util.ArrayList;

@SuppressWarnings("all")
public class IdListJson {
    public ArrayList<Integer> results;
}
