/*
 * Serializable id and name pair, built directly by DetailItemJson.getMakers.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class NameJson implements Serializable {
    public int id;

    public String name;
}
