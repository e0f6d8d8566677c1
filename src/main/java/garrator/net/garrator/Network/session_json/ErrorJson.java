/*
 * Holds an error response whose detail field carries the server's message text.
 */
package garrator.net.garrator.Network.session_json;

public class ErrorJson
{
    // {"detail":"권한이 없습니다."}
    public String detail;
}
