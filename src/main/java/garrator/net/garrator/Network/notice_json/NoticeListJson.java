/*
 * Holds one page of notices: a count, a next string and the NoticeJson entries; it is
 * Serializable.
 */
package garrator.net.garrator.Network.notice_json;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeListJson implements Serializable
{
    public int count;
    public String next;
    public ArrayList<NoticeJson> results;
}
