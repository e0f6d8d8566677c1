/*
 * Pairs two integers, id and item, with no behavior of its own.
 */
package garrator.net.garrator.Network.tag_json;

@SuppressWarnings("all")
public class UserTagItemJson {
    public int id;
    public int item;
}
