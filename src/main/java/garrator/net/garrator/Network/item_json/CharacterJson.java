/*
 * Serializable character: name, description, image and a NameJson for voiceactor.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class CharacterJson implements Serializable {
    public String name;

    public NameJson voiceactor;

    public String desc;

    public String img;
}
