/*
 * Pairs a list of StaffJson entries with a string field named next.
 */
package garrator.net.garrator.Network.staff_json;

import java.util.ArrayList;

@SuppressWarnings("all")
public class StaffListJson {
    public String next;
    public ArrayList<StaffJson> results;
}
