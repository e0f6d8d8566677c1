/*
 * Pairs an EvalMeta paging block with a list of EvalJsonObjects.
 */
package garrator.net.garrator.Network.eval_json;

import java.util.ArrayList;

public class EvalJson {
    public EvalMeta meta;

    public ArrayList<EvalJsonObjects> objects;
}
