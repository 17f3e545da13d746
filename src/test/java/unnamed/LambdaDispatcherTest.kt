/*
 * Checks what LambdaDispatcher returns for each integer selector it is built with, when invoked
 * with one argument. call() builds a fresh dispatcher for every call. The selectors cover sort
 * text, a media-type filter, a ChildEntry filter, purchase handlers, a serializer wrapper, a
 * random id, a track check, and fallbacks that give "?" or null.
 */
package unnamed

import android.util.Log
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LambdaDispatcherTest {
    private fun call(selector: Int, argument: Any?) = LambdaDispatcher(selector)(argument)

    @Test
    fun sortTextFromSortSpecAndFromMap() {
        // Selector 2 spells the order in lower case from a SortSpec and selector 4 in upper case
        // from a map; a map without isAsc throws NullPointerException.
        assertEquals("name asc", call(2, SortSpec("name", true)))
        assertEquals("name desc", call(2, SortSpec("name", false)))
        assertEquals("name ASC", call(4, mapOf("column" to "name", "isAsc" to true)))
        assertEquals("name DESC", call(4, mapOf("column" to "name", "isAsc" to false)))
        assertThrows(NullPointerException::class.java) { call(4, mapOf("column" to "name")) }
    }

    @Test
    fun mediaTypeFilterText() {
        assertEquals("media_type = 3", call(11, 3))
        // A null media type is printed as the word null.
        assertEquals("media_type = null", call(11, null))
    }

    @Test
    fun entryFilterKeepsOnlyChildEntries() {
        val child = ChildEntry()
        // Selector 3 returns the same ChildEntry and null for a plain Entry.
        assertSame(child, call(3, child))
        assertNull(call(3, Entry()))
    }

    @Test
    fun purchaseHandlersLogErrorsAndReturnUnit() {
        // Selectors 1, 8 and 10 each return Unit and log at ERROR only for the result that carries
        // an error, which gives three log lines in all.
        for (selector in listOf(1, 8, 10)) {
            assertSame(Unit, call(selector, PurchaseResult(null)))
            assertSame(Unit, call(selector, PurchaseResult("declined")))
        }
        val logs = ShadowLog.getLogsForTag("IN_APP_PURCHASE")
        assertEquals(3, logs.size)
        logs.forEach {
            assertEquals(Log.ERROR, it.type)
            assertTrue(it.msg.endsWith("handler error: declined"))
        }
    }

    @Test
    fun serializerArgWrapsTheFirstSerializer() {
        assertEquals(SerializerArg(String.serializer()), call(12, listOf(String.serializer(), Int.serializer())))
        // Selector 12 wraps the first serializer of the list, so an empty list throws
        // NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { call(12, emptyList<KSerializer<*>>()) }
    }

    @Test
    fun randomIdStaysInRange() {
        // All 1000 draws of selector 13 must be at least 65536.
        repeat(1000) { assertTrue(call(13, null) as Int >= 65536) }
    }

    @Test
    fun trackCheckMatchesTrakOnly() {
        assertEquals(true, call(14, TrackEvent("trak")))
        assertEquals(false, call(14, TrackEvent("mdia")))
    }

    @Test
    fun remainingSelectorsAndWrongArgumentTypes() {
        for (selector in listOf(0, 5, 7, 9)) assertEquals("?", call(selector, "text"))
        // Selector 6 yields null for a Result but throws on a String, so it casts its argument
        // before returning.
        for (selector in listOf(6, 15, 16, 17, -1)) assertNull(call(selector, Result.success(1)))
        assertThrows(ClassCastException::class.java) { call(2, "name") }
        assertThrows(ClassCastException::class.java) { call(6, "text") }
    }
}
