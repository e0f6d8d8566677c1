/*
 * Serializable rating summary: ten cnt_eval_ bucket counts, male and female counts, a float
 * average rating, and eval, wish and rec totals.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class ItemMetaInfoJson implements Serializable {
    public int cnt_eval_50;

    public int cnt_eval_45;

    public int cnt_eval_40;

    public int cnt_eval_35;

    public int cnt_eval_30;

    public int cnt_eval_25;

    public int cnt_eval_20;

    public int cnt_eval_15;

    public int cnt_eval_10;

    public int cnt_eval_05;

    public int male;

    public int female;

    public float avg_rating;

    public int cnt_eval;

    public int cnt_wish;

    public int cnt_rec;
}
