/*
 * Serializable summary of one work for lists, with four type-specific ItemInfo blocks and author
 * and illustrator lists. Its getters switch on the type string: getMaker builds one display string
 * of creators, and the others return the period and publisher names from the block matching type.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemJson implements Serializable {
    public int id;

    public String url;

    public String type;

    public String name;

    public String img;

    public String content;

    public float avg_rating;

    public float value;

    public MyRatingJson i_rating;

    /**
     * Only the block matching type is read by the getters; the others are ignored.
     */
    public ItemInfo webtoon_info;

    public ItemInfo comics_info;

    public ItemInfo animation_info;

    public ItemInfo lightnovel_info;

    public ArrayList<AuthorDetailJson> author;

    public ArrayList<AuthorDetailJson> illustrator;

    public String ment;

    /**
     * For animation, returns the production name, or an empty string when the info block or
     * production is missing or the name is empty. Otherwise uses only the first author and first
     * illustrator, appending the illustrator after ", " unless its name already occurs as a
     * substring of the author's. Examples: "Lee" and "Park" give "Lee, Park"; "Kim Ann" and "Kim"
     * give "Kim Ann"; with no authors, the first illustrator alone; with neither, an empty string.
     */
    public String getMaker() {
        String itemMaker;
        if(type.equals("animation")) {
            if(animation_info != null && animation_info.production != null && animation_info.production.name.length() > 0) {
                itemMaker = animation_info.production.name;
            } else {
                itemMaker = "";
            }
        } else {
            StringBuffer makerNames = new StringBuffer();
            if(author != null && author.size() > 0) {
                makerNames.append(author.get(0).name);
                if(illustrator != null && illustrator.size() > 0) {
                    if(!makerNames.toString().contains(illustrator.get(0).name)) {
                        makerNames.append(", " + illustrator.get(0).name);
                    }
                }
            } else if(illustrator != null && illustrator.size() > 0) {
                makerNames.append(illustrator.get(0).name);
            }

            itemMaker = makerNames.toString();
        }

        return itemMaker;
    }

    /**
     * Returns the period from the block matching type, or null for any other type; the matching
     * block must be non-null.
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
     * Returns the original publisher's name, an empty string when the matching block lacks the
     * publisher or its name, and null for an unknown type; the matching block must be non-null.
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
     * Returns null when type is none of the four, or the type's info block or its distributing
     * publisher is missing.
     */
    public String getDistributedPublisher() {
        // A present publisher whose name is null also yields null, since name is returned as is.
        String itemDistributedPublisher = null;

        if(type.equals("comics") && (comics_info != null && comics_info.distributed_publisher != null)) {
            itemDistributedPublisher = comics_info.distributed_publisher.name;
        } else if(type.equals("webtoon") && (webtoon_info != null && webtoon_info.distributed_publisher != null)) {
            itemDistributedPublisher = webtoon_info.distributed_publisher.name;
        } else if(type.equals("animation") && (animation_info != null && animation_info.distributed_publisher != null)) {
            itemDistributedPublisher = animation_info.distributed_publisher.name;
        } else if(type.equals("lightnovel") && (lightnovel_info != null && lightnovel_info.distributed_publisher != null)) {
            itemDistributedPublisher = lightnovel_info.distributed_publisher.name;
        }

        return itemDistributedPublisher;
    }
}
