/*
 * Plain data holder for one staff entry: name, image, job and content strings.
 */
package garrator.net.garrator.Network.staff_json;

@SuppressWarnings("all")
public class StaffJson {
    public String name;
    public String img;
    public String job;
    public String content;
}
