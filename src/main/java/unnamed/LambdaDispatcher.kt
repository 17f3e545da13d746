/*
 * Implements one function object whose behaviour is fixed by the selector given at construction:
 * each invoke casts its argument to the type its branch expects and returns a value built from it.
 * A mismatched argument makes the cast throw ClassCastException, so each selector must be paired
 * with its input type. Several branches log a PurchaseResult error and return Unit, others format
 * sort or filter text, and the rest return a fixed result.
 */
package unnamed

import android.util.Log
import kotlin.random.Random
import kotlinx.serialization.KSerializer

/**
 * Selectors not matched by an explicit branch, including negative ones, fall to the final else
 * branch.
 */
class LambdaDispatcher(private val selector: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                // A non-String or null argument throws here, so "?" is returned only for String
                // input.
                p1 as String
                "?"
            }
            1 -> {
                val res = p1 as PurchaseResult
                if (res.error != null) {
                    Log.e("IN_APP_PURCHASE", "userSelectedalternativeBilling handler error: ${res.error}")
                }
                Unit
            }
            2 -> {
                val sort = p1 as SortSpec
                // For example, column "name" with isAsc true yields "name asc".
                val dir = if (sort.isAsc) "asc" else "desc"
                "${sort.column} $dir"
            }
            3 -> {
                val entry = p1 as Entry
                when (entry) {
                    is ChildEntry -> entry
                    else -> null
                }
            }
            4 -> {
                val sortMap = p1 as Map<*, *>
                // A missing key yields null, and casting that null to a non-null type throws.
                val col = sortMap["column"] as String
                val asc = sortMap["isAsc"] as Boolean
                "$col ${if (asc) "ASC" else "DESC"}"
            }
            5 -> {
                p1 as String
                "?"
            }
            6 -> {
                p1 as Result<*>
                null
            }
            7 -> {
                p1 as String
                Registry.instance
                "?"
            }
            8 -> {
                val res = p1 as PurchaseResult
                if (res.error != null) {
                    Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: ${res.error}")
                }
                Unit
            }
            9 -> {
                p1 as String
                "?"
            }
            10 -> {
                val res = p1 as PurchaseResult
                if (res.error != null) {
                    Log.e("IN_APP_PURCHASE", "onPurchaseUpdated handler error: ${res.error}")
                }
                Unit
            }
            11 -> {
                // A null argument is allowed and yields "media_type = null".
                val mediaType = p1 as Int?
                "media_type = $mediaType"
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val serializers = p1 as List<KSerializer<*>>
                // first() throws NoSuchElementException on an empty list.
                SerializerArg(serializers.first())
            }
            13 -> {
                // random value in [65536, Int.MAX_VALUE]
                Random.nextInt(2147418112) + 65536
            }
            14 -> {
                val event = p1 as TrackEvent
                event.type == "trak"
            }
            15 -> {
                p1 as Result<*>
                Codes14.value
                null
            }
            16 -> {
                p1 as Result<*>
                Codes16.value
                null
            }
            else -> {
                p1 as Result<*>
                Codes24.value
                null
            }
        }
    }
}
