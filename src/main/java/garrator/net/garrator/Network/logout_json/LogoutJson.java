/*
 * Holds a logout response, whose only field is the success string.
 */
package garrator.net.garrator.Network.logout_json;

public class LogoutJson // {"success": "..."}
{
    public String success;
}
