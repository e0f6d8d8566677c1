/*
 * Holds a server status response that consists of a single boolean status flag.
 */
package garrator.net.garrator.Network.session_json;

public class ServerStatusJson
{
    public boolean status;
}
