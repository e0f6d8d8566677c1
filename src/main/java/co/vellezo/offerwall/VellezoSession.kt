/*
 * Tracks identifiers for one offerwall session: requestId is fixed when the object is built, while
 * openRequest issues a new actionId with tab and tag slugs and clear drops them.
 */
package co.vellezo.offerwall

import java.util.UUID

class VellezoSession {
    companion object;

    var requestId: String? = generateId()
    var actionId: String? = null
    var tabSlug: String? = null
    var tagSlug: String? = null

    /**
     * IDs look like t, then epoch seconds, a dash and a random UUID, e.g. t12345-<uuid>.
     */
    fun generateId() = "t${System.currentTimeMillis()/1000}-${UUID.randomUUID()}"

    fun toHash(): HashMap<String, String?>  {
        return hashMapOf(
            "request_id" to requestId,
            "action_id" to actionId,
            "tab_slug" to tabSlug,
            "tag_slug" to tagSlug
        )
    }

    fun openRequest(tabSlug: String?, tagSlug: String?) {
        this.actionId = generateId()
        this.tabSlug = tabSlug
        this.tagSlug = tagSlug
    }

    fun clear() {
        actionId = null
        tabSlug = null
        tagSlug = null
    }

    override fun toString(): String {
        return "\nrequestId: $requestId\n" +
                "actionId: $actionId\n" +
                "tabSlug: $tabSlug\n" +
                "tagSlug: $tagSlug"
    }

}
