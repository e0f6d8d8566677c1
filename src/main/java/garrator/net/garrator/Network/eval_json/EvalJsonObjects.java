/*
 * One rated entry: id, url, float rating and an is_interested string.
 */
package garrator.net.garrator.Network.eval_json;

public class EvalJsonObjects {
    public int id;

    public String url;

    public float rating;

    public String is_interested;
}
