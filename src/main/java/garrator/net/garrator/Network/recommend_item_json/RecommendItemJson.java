/*
 * Holds one recommended entry: its type, image, message, url, name and id strings or number, plus
 * lists of author and illustrator details.
 */
package garrator.net.garrator.Network.recommend_item_json;

import java.util.ArrayList;

import garrator.net.garrator.Network.item_json.AuthorDetailJson;

public class RecommendItemJson
{
    public String type;
    public String img;
    public String ment;
    public String url;
    public String name;
    public int id;
    public ArrayList<AuthorDetailJson> author;
    public ArrayList<AuthorDetailJson> illustrator;

}
