package unnamed

import kotlinx.serialization.KSerializer

/** The outcome of a billing call; [error] is null when it succeeded. */
data class PurchaseResult(val error: String?)

/** A sort on [column], ascending when [isAsc]. */
data class SortSpec(val column: String, val isAsc: Boolean)

open class Entry

class ChildEntry : Entry()

/** The app-wide registry, shared through [instance]. */
class Registry private constructor() {
    companion object {
        val instance: Registry by lazy { Registry() }
    }
}

/** Hands one [serializer] on as an argument. */
data class SerializerArg(val serializer: KSerializer<*>)

/** A media track event; "trak" marks a track box. */
data class TrackEvent(val type: String)

object Codes14 {
    const val value = 14
}

object Codes16 {
    const val value = 16
}

object Codes24 {
    const val value = 24
}
