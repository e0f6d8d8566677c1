/*
 * Looks up reward types in the stored JSON string and parses it again on every lookup, so a new
 * rawData applies at once.
 */
package co.vellezo.offerwall.utils

import co.vellezo.offerwall.data.RewardType
import org.json.JSONArray

/** The reward types the server last sent ("reward_types", a JSON array). */
object RewardTypeManager {
    @Volatile
    var rawData: String = "[]"

    private val types: List<RewardType>
        get() = try {
            // Entries that fromJson maps to null are dropped. Malformed JSON gives an empty list,
            // so every lookup then returns null.
            JSONArray(rawData).let { a -> (0 until a.length()).mapNotNull { RewardType.fromJson(a.getJSONObject(it).toString()) } }
        } catch (e: Exception) {
            emptyList()
        }

    fun getRewardTypeWithId(id: Int): RewardType? = types.firstOrNull { it.id == id }

    val topPriorityRewardType: RewardType?
        get() = types.maxByOrNull { it.priority }
}
