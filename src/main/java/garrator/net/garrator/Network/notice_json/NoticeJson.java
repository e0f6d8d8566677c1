/*
 * Holds one notice: the sending user's info, a numeric notice type, a message, a list of related
 * items, a link string and a created string.
 */
package garrator.net.garrator.Network.notice_json;

import java.util.ArrayList;

import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;

public class NoticeJson
{
    public UserInfoJson from_user;
    public int notice_type;
    public String ment;
    public ArrayList<ItemJson> item;
    public String link;
    public String created;
}
