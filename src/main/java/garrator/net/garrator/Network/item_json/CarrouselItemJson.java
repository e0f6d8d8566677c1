/*
 * Serializable carousel entry: id, type string, image, text, title, plus name, job and profile
 * image.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class CarrouselItemJson implements Serializable {
    public int id;

    public String type;

    public String img;

    public String ment;

    public String title;

    public String name;

    public String job;

    public String profile_img;
}
