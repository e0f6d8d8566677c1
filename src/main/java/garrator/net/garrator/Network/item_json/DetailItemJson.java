/*
 * Serializable full record of one work, with four type-specific ItemInfo blocks, author and
 * illustrator lists, tags, rating summaries and several related-item lists. Its getters switch on
 * the type string and read the matching info block or credit lists: getMakers builds a
 * deduplicated list of creators, while the other three return period and publisher names.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;
import java.util.ArrayList;

import garrator.net.garrator.Network.tag_json.TagJson;

public class DetailItemJson implements Serializable {
    public int id;

    public String url;

    public String type;

    public String contentRating;

    public String name;

    public String img;

    public String content;

    public String episode_num;

    public String latest;

    public String episode_link;

    public float avg_rating;

    public int cnt_rec;

    public int cnt_eval;

    public int cnt_rec_cmt;

    public int cnt_wish;

    /**
     * Only the block whose key matches type ("webtoon", "comics", "animation" or "lightnovel") is
     * read by the getters below; the others are ignored.
     */
    public ItemInfo webtoon_info;

    public ItemInfo comics_info;

    public ItemInfo animation_info;

    public ItemInfo lightnovel_info;

    /**
     * Author and illustrator lists feed getMakers for every type except animation.
     */
    public ArrayList<AuthorDetailJson> author;

    public ArrayList<AuthorDetailJson> illustrator;

    public ArrayList<TagJson> main_tag;

    public ArrayList<RecommendCommentJson> rec_cmt_abstract;

    public boolean isEnding;

    public float value;

    public ItemMetaInfoJson meta_info;

    public String start_date;

    public String end_date;

    public ArrayList<ItemJson> series_item;

    public ArrayList<ExtraVideoJson> extravideo_set;

    public ArrayList<ItemJson> mediamix_item;

    public ArrayList<ItemJson> related_item;

    public MyRatingJson i_rating;

    public ArrayList<ItemJson> pref_item;

    public ArrayList<TagJson> pref_tag;

    public ArrayList<NameJson> pref_author;

    public ArrayList<NameJson> pref_production;

    public String summary;

    public ArrayList<ItemJson> author_item;

    /**
     * For animation, returns at most the production NameJson itself (not a copy), and only when
     * its name is non-empty. Otherwise adds a new NameJson for each author with a non-empty name,
     * with no duplicate check among authors, then each illustrator whose name matches no maker
     * gathered so far. Example: authors [Kim], illustrators [Kim, Lee] give [Kim, Lee]. Returns an
     * empty list, not null, when nothing qualifies.
     */
    public ArrayList<NameJson> getMakers() {
        ArrayList<NameJson> itemMakers = new ArrayList<NameJson>();
        if(type.equals("animation")) {
            if(animation_info != null && animation_info.production != null && animation_info.production.name != null && animation_info.production.name.length() > 0) {
                itemMakers.add(animation_info.production);
            }
        } else {
            if(author != null && author.size() > 0) {
                for(int i = 0 ; i < author.size() ; i++) {
                    if(author.get(i).name != null && author.get(i).name.length() > 0) {
                        NameJson nameJson = new NameJson();
                        nameJson.id = author.get(i).id;
                        nameJson.name = author.get(i).name;

                        itemMakers.add(nameJson);
                    }
                }
            }

            if(illustrator != null && illustrator.size() > 0) {
                for(int i = 0 ; i < illustrator.size() ; i++) {
                    if(illustrator.get(i).name != null && illustrator.get(i).name.length() > 0) {
                        boolean duplicated = false;
                        // Compares exact names against the whole list, including illustrators
                        // added earlier in this loop, so a repeated illustrator is kept once.
                        for(NameJson itemMaker : itemMakers) {
                            if(itemMaker.name.equals(illustrator.get(i).name)) {
                                duplicated = true;
                            }
                        }

                        if(!duplicated) {
                            NameJson nameJson = new NameJson();
                            nameJson.id = illustrator.get(i).id;
                            nameJson.name = illustrator.get(i).name;

                            itemMakers.add(nameJson);
                        }
                    }
                }
            }
        }

        return itemMakers;
    }

    /**
     * Returns the period of the info block matching type, or null when type is none of the four;
     * the matching block must be present, since its field is read directly.
     */
    public String getPeriod() {
        String itemPeriod = null;
        if(type.equals("comics")) {
            itemPeriod = comics_info.period;
        } else if(type.equals("webtoon")) {
            itemPeriod = webtoon_info.period;
        } else if(type.equals("animation")) {
            itemPeriod = animation_info.period;
        } else if(type.equals("lightnovel")) {
            itemPeriod = lightnovel_info.period;
        }

        return itemPeriod;
    }

    /**
     * Returns the original publisher's name, an empty string when the matching block has no
     * publisher or no name, and null when type is none of the four; the matching info block must
     * be non-null.
     */
    public String getOriginalPublisher() {
        String itemOriginalPublisher = null;

        if(type.equals("comics")) {
            if(comics_info.original_publisher != null && comics_info.original_publisher.name != null)
                itemOriginalPublisher = comics_info.original_publisher.name;
            else
                itemOriginalPublisher = "";
        } else if(type.equals("webtoon")) {
            if(webtoon_info.original_publisher != null && webtoon_info.original_publisher.name != null)
                itemOriginalPublisher = webtoon_info.original_publisher.name;
            else
                itemOriginalPublisher = "";
        } else if(type.equals("animation")) {
            if(animation_info.original_publisher != null && animation_info.original_publisher.name != null)
                itemOriginalPublisher = animation_info.original_publisher.name;
            else
                itemOriginalPublisher = "";
        } else if(type.equals("lightnovel")) {
            if(lightnovel_info.original_publisher != null && lightnovel_info.original_publisher.name != null)
                itemOriginalPublisher = lightnovel_info.original_publisher.name;
            else
                itemOriginalPublisher = "";
        }

        return itemOriginalPublisher;
    }

    /**
     * Returns null unless type matches one of the four and that block, its distributing publisher
     * and the publisher's name are all non-null; the first matching branch wins.
     */
    public String getDistributedPublisher() {
        String itemDistributedPublisher = null;

        if(type.equals("comics") && (comics_info != null && comics_info.distributed_publisher != null && comics_info.distributed_publisher.name != null)) {
            itemDistributedPublisher = comics_info.distributed_publisher.name;
        } else if(type.equals("webtoon") && (webtoon_info != null && webtoon_info.distributed_publisher != null && webtoon_info.distributed_publisher.name != null)) {
            itemDistributedPublisher = webtoon_info.distributed_publisher.name;
        } else if(type.equals("animation") && (animation_info != null && animation_info.distributed_publisher != null && animation_info.distributed_publisher.name != null)) {
            itemDistributedPublisher = animation_info.distributed_publisher.name;
        } else if(type.equals("lightnovel") && (lightnovel_info != null && lightnovel_info.distributed_publisher != null && lightnovel_info.distributed_publisher.name != null)) {
            itemDistributedPublisher = lightnovel_info.distributed_publisher.name;
        }

        return itemDistributedPublisher;
    }
}
