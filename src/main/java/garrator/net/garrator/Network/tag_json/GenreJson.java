/*
 * Serializable holder of one main string plus a list of further strings in alt.
 */
package garrator.net.garrator.Network.tag_json;

import java.io.Serializable;
import java.util.ArrayList;

public class GenreJson implements Serializable{
    public String main;
    public ArrayList<String> alt;
}
