/*
 * Serializable extra video entry: a type string, a url and a youtube_id.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class ExtraVideoJson implements Serializable {
    public String type;

    public String url;

    public String youtube_id;
}
