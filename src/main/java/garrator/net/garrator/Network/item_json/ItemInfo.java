/*
 * Serializable per-type details of a work: labels and publishers for original and distribution,
 * period, first url, staff integers, production, medium, air_year_quarter and episode_day.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemInfo implements Serializable {
    public String original_label;

    public NameJson original_publisher;

    public String distributed_label;

    public NameJson distributed_publisher;

    public String period;

    public String url_first;

    public ArrayList<Integer> staff;

    public NameJson production;

    public String medium;

    public String air_year_quarter;

    public String episode_day;
}
