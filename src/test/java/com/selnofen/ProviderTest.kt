package com.selnofen

import android.content.ContentResolver
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.selnofen.persistence.provider.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** BusAppProvider over busatsg_db through a ContentResolver, and DatabaseHelper's migrations. */
@RunWith(RobolectricTestRunner::class)
class ProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver: ContentResolver = app.contentResolver
    private val stops = Uri.parse("content://com.selnofen/bus_stops")

    /**
     * A null favorite is stored as SQL NULL.
     */
    private fun insert(code: String, favorite: Int?): Uri =
        resolver.insert(stops, ContentValues().apply { put("code", code); put("favorite", favorite) })!!

    /**
     * Selection arguments are spread into an array, and with none an empty array is passed.
     */
    private fun codes(uri: Uri = stops, selection: String? = null, vararg args: String): List<String> =
        resolver.query(uri, arrayOf("code"), selection, arrayOf(*args), "favorite")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /**
     * Keyed by code; a NULL favorite stays null in the map.
     */
    private fun favorites(): Map<String, Int?> =
        resolver.query(stops, arrayOf("code", "favorite"), null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to (if (c.isNull(1)) null else c.getInt(1)) else null }.toMap()
        }

    /**
     * Only RuntimeException counts as the expected failure. The AssertionError from fail is not a
     * RuntimeException, so it still ends the test.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
            fail("no exception")
        } catch (expected: RuntimeException) {
        }
    }

    @Test
    fun providerInsertsQueriesAndLooksUpStops() {
        val uri = insert("12011", 1)
        // The insert returns the collection URI with the new _id appended.
        assertEquals(Uri.parse("content://com.selnofen/bus_stops/1"), uri)
        // Insert notifies observers of the collection URI, not the item URI.
        assertEquals(listOf(stops), shadowOf(resolver).notifiedUris.map { it.uri })
        insert("12019", 2)

        assertEquals(listOf("12011", "12019"), codes())
        assertEquals(listOf("12011"), codes(uri))
        // lookup/<code> selects the row by stop code rather than by _id.
        assertEquals(listOf("12019"), codes(Uri.withAppendedPath(stops, "lookup/12019")))

        // Collections report a dir MIME type; a single row by id or lookup reports an item type.
        assertEquals("vnd.android.cursor.dir/vnd.selnofen.busstop", resolver.getType(stops))
        assertEquals("vnd.android.cursor.item/vnd.selnofen.busstop", resolver.getType(uri))
        assertEquals("vnd.android.cursor.item/vnd.selnofen.busstop", resolver.getType(Uri.withAppendedPath(stops, "lookup/12019")))
        assertEquals("vnd.android.cursor.dir/vnd.selnofen.busservice", resolver.getType(Uri.parse("content://com.selnofen/bus_infos")))
        // The favorite path has no MIME type even though update accepts it, and routes is an
        // unknown path for getType, query and insert alike.
        assertThrows { resolver.getType(Uri.withAppendedPath(stops, "favorite")) }
        assertThrows { codes(Uri.parse("content://com.selnofen/routes")) }
        assertThrows { resolver.insert(Uri.parse("content://com.selnofen/routes"), ContentValues()) }
    }

    @Test
    fun reorderShiftsTheOthers() {
        val moved = insert("A", 1)
        insert("B", 2); insert("C", 3); insert("D", 4)
        val id = moved.lastPathSegment!!

        // reorder/<from>/<to>, with the selection naming the moved row, moves A from 1 to 3. B and
        // C each drop one (2 to 1, 3 to 2) and D keeps 4. The reverse call restores the original
        // order.
        resolver.update(Uri.withAppendedPath(stops, "reorder/1/3"), ContentValues().apply { put("favorite", 3) }, "_id=?", arrayOf(id))
        assertEquals(mapOf("B" to 1, "C" to 2, "A" to 3, "D" to 4), favorites())
        resolver.update(Uri.withAppendedPath(stops, "reorder/3/1"), ContentValues().apply { put("favorite", 1) }, "_id=?", arrayOf(id))
        assertEquals(mapOf("A" to 1, "B" to 2, "C" to 3, "D" to 4), favorites())
    }

    @Test
    fun favoriteWithoutNumberGoesAfterTheHighest() {
        // An update on this path without a favorite value gives the row the highest number plus
        // one.
        val favorite = Uri.withAppendedPath(stops, "favorite")
        insert("A", null)
        // With no numbered rows yet, A gets 1.
        resolver.update(favorite, ContentValues(), "code=?", arrayOf("A"))
        assertEquals(mapOf("A" to 1), favorites())

        insert("B", 5); insert("C", null)
        // B holds 5, the highest, so C gets 6. B is then given 2 explicitly, which is stored as
        // sent.
        resolver.update(favorite, ContentValues(), "code=?", arrayOf("C"))
        resolver.update(favorite, ContentValues().apply { put("favorite", 2) }, "code=?", arrayOf("B"))
        assertEquals(mapOf("A" to 1, "B" to 2, "C" to 6), favorites())
        assertEquals(stops, shadowOf(resolver).notifiedUris.last().uri)
    }

    @Test
    fun callerSelectionIsAndedWithThePath() {
        val a = insert("A", 1)
        insert("B", 2)
        // The path's id and the caller's selection must both match. code=B contradicts A's id, so
        // nothing comes back.
        assertEquals(listOf("A"), codes(a, "favorite=?", "1"))
        assertEquals(emptyList<String>(), codes(a, "code=?", "B"))
        assertEquals(listOf("B"), codes(stops, "favorite>? AND code<>?", "0", "A"))

        // update returns the number of rows changed, which is 0 when the selection excludes the
        // path's row.
        assertEquals(1, resolver.update(a, ContentValues().apply { put("favorite", 7) }, "code=?", arrayOf("A")))
        assertEquals(0, resolver.update(a, ContentValues().apply { put("favorite", 8) }, "code=?", arrayOf("B")))
        assertEquals(mapOf("A" to 7, "B" to 2), favorites())
    }

    @Test
    fun migrationsForANewAndAVersion3Database() {
        // A database created from scratch is at version 12 and already has the alias column and
        // the stop_history table.
        DatabaseHelper(app).writableDatabase.use { db ->
            assertEquals(12, db.version)
            db.execSQL("INSERT INTO bus_stops (code, description, road_name, service_list, favorite, alias) VALUES ('X', 'd', 'r', '10,', 1, 'Work')")
            db.execSQL("INSERT INTO stop_history (stop_code, ts) VALUES ('X', 1)")
        }
        // Deleting the file means the next open finds the hand-built version 3 file instead.
        app.deleteDatabase("busatsg_db")

        val file = app.getDatabasePath("busatsg_db")
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE bus_stops (_id INTEGER PRIMARY KEY, code TEXT, description TEXT, road_name TEXT, service_list TEXT, favorite INTEGER, alias TEXT)")
            db.execSQL("INSERT INTO bus_stops (code, favorite, alias) VALUES ('A', 1, 'Home'), ('B', 0, NULL), ('C', 2, NULL)")
            db.version = 3
        }
        // Opening through the provider runs the upgrade from 3, and afterwards only A and C come
        // back.
        assertEquals(mapOf("A" to 1, "C" to 2), favorites())
        DatabaseHelper(app).readableDatabase.use { db ->
            assertEquals(12, db.version)
            // The upgrade keeps A's alias and creates an empty stop_history.
            assertEquals("Home", db.rawQuery("SELECT alias FROM bus_stops WHERE code='A'", null).use { it.moveToFirst(); it.getString(0) })
            assertEquals(0, db.rawQuery("SELECT count(*) FROM stop_history", null).use { it.moveToFirst(); it.getInt(0) })
        }
    }
}
