/*
 * Serializable id, name and image string; DetailItemJson.getMakers copies id and name from it.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class AuthorDetailJson implements Serializable {
    public String img;

    public int id;

    public String name;
}
