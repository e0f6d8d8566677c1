/*
 * Paging data: next and previous strings, total count and offset.
 */
package garrator.net.garrator.Network.eval_json;

public class EvalMeta {
    public String next;

    public String previous;

    public int total_count;

    public int offset;
}
