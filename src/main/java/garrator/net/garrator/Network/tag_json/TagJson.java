/*
 * Serializable tag record holding an integer id and a name string.
 */
package garrator.net.garrator.Network.tag_json;

import java.io.Serializable;

public class TagJson implements Serializable {
    public int id;
    public String name;
}
