/*
 * Serializable external review: creation string, title, image, content text and link url.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class ExternalReviewJson implements Serializable {
    public String created;

    public String ext_title;

    public String ext_img;

    public String ext_content;

    public String ext_url;
}
