/*
 * Holds shared constant values: string tags for log types, integer indices for tabs and book
 * lists, item type names, date patterns and a few small strings. Every field is a static final
 * primitive or string literal, so each is a compile-time constant copied into the code that uses
 * it.
 */
package garrator.net.garrator;

public class Constants {
    public static final String LOG_TYPE_HOME_CHOPPER = "home_chopper";
    public static final String LOG_TYPE_NOTIE_NEW_ITEM = "notie_newitem";
    public static final String LOG_TYPE_NOTIE_UPDATE_ITEM = "notie_updateitem";
    public static final String LOG_TYPE_ITEM_WEBTOONISTAR = "item_webtoonistar";
    public static final String LOG_TYPE_ITEM_EPISODE = "item_episode";
    public static final String LOG_TYPE_NOTIE_ETC = "notie_else";

    public static final String TAB = "    ";
    public static final int SUCCESS_CODE = 0;
    public static final String LOGIN_DUPLICATED_EMAIL = "exist same email";

    /**
     * Four consecutive indices starting at zero, one per content kind; the DB_ITEM_TYPE strings
     * below name the same four kinds as text.
     */
    public static final int TAB_WEBTOON = 0;
    public static final int TAB_COMICS = 1;
    public static final int TAB_ANIMATION = 2;
    public static final int TAB_LIGHTNOVEL = 3;

    public static final int MY_BOOK_TYPE_RATED = 0;
    public static final int MY_BOOK_TYPE_WISH = 1;
    public static final int MY_BOOK_TYPE_MASTERPIECE = 2;

    /**
     * Wish is 2 here but 1 in MY_BOOK_TYPE_WISH, so these tab indices and the book types cannot be
     * swapped for each other.
     */
    public static final int TAB_RATED = 0;
    public static final int TAB_WISH = 2;

    public static final int TAB_DETALS_INFO = 0;
    public static final int TAB_DETALS_REVIEW = 1;
    public static final int TAB_DETALS_RELATED = 2;

    public static final int TAB_MASTERPIECE_RECOMMEND = 1;

    public static final String DB_ITEM_TYPE_WEBTOON = "webtoon";
    public static final String DB_ITEM_TYPE_ANIMATION = "animation";
    public static final String DB_ITEM_TYPE_COMICS = "comics";
    public static final String DB_ITEM_TYPE_LIGHTNOVEL = "lightnovel";

    /**
     * Both are SimpleDateFormat patterns with a quoted literal T and no zone field, so text parsed
     * with them is read in the formatter's time zone.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String SPACE = " ";

    public static final String PUSH_COUNT = "pushCount";
}
