/*
 * Holds a rating summary: one total count, one count for each of four content kinds (webtoon,
 * comics, animation, light novel) and a best_type string.
 */
package garrator.net.garrator.Network.meta_json;

public class MetaJson // {cnt_rating: ..., cnt_webtoon_rating: ..., cnt_comics_rating: ..., cnt_animation_rating: ..., cnt_lightnovel_rating: ..., best_type: ...}
{
    public int cnt_rating;
    public int cnt_webtoon_rating;
    public int cnt_comics_rating;
    public int cnt_animation_rating;
    public int cnt_lightnovel_rating;
    public String best_type;
}
