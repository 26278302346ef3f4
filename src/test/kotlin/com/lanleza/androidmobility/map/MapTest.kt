/*
 * Checks two things. First, the OSM tile provider stores a fetched tile once for each style and
 * coordinate and serves the same bytes on a second request. Second, on the trip map opened from a
 * row's pick-up icon, the markers, the tile toggle and navigate lead to a navigation intent for
 * the tapped marker. The second test signs in through the web view as 230 and answers every dialog
 * while it waits.
 */
package com.lanleza.androidmobility.map

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.MapsRenderer
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.database.DB_Tile
import com.lanleza.androidmobility.database.DatabaseFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trip's map: the tile providers' cache, and navigation to a tapped marker (stand-ins running). */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * Counts matching rows in the tiles table, so 1 means stored exactly once; use closes the
     * cursor.
     */
    private fun cached(mapId: Int, z: Int, x: Int, y: Int) = DatabaseFactory.instance!!.readableDatabase
        .rawQuery("SELECT count(*) FROM tiles WHERE mapid = ? AND z = ? AND x = ? AND y = ?", arrayOf("$mapId", "$z", "$x", "$y"))
        .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun aTileIsFetchedOnceThenServedFromTheCache() {
        // getTile takes (x, y, z): x 1205, y 1539 at zoom 12, which the day style stores under
        // mapid 1.
        val first = TileProvider_OSM(false).getTile(1205, 1539, 12)!!
        assertEquals(1, cached(1, 12, 1205, 1539))
        // A second fetch would store the tile a second time.
        assertArrayEquals(first.data, TileProvider_OSM(false).getTile(1205, 1539, 12)!!.data)
        assertEquals(1, cached(1, 12, 1205, 1539))
        // The night style is cached apart.
        TileProvider_OSM(true).getTile(1205, 1539, 12)
        // The night provider keeps its own row, under mapid 11.
        assertEquals(1, cached(11, 12, 1205, 1539))
        // A row stored without an image reads back without one.
        assertNull(DB_Tile.getTile(DB_Tile.createTile(DB_Tile()))!!.image)
    }

    @Test
    fun navigateOpensTheTappedMarkerInTheChosenApp() {
        // install comes before Host().start(), so the map the app builds is the one whose markers
        // and tiles are read below.
        val maps = MapsRenderer().install()
        val host = Host().start()
        assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; host.webView()?.url != null })
        host.browserSignIn("230", "230")
        // findViewById may return null before the trip list exists, so the child count defaults to
        // 0.
        assertTrue(host.runUntil {
            host.dialogs().forEach { host.answer(it) }
            (host.activity.findViewById<RecyclerView?>(R.id.rv_tripcontainer_list)?.childCount ?: 0) > 0
        })
        val row = host.activity.findViewById<RecyclerView>(R.id.rv_tripcontainer_list).getChildAt(0)
        row.findViewById<View>(R.id.imgview_pickup).performClick()
        host.runUntil(1000)
        val map = host.activity.findViewById<View>(R.id.tripinfo).findViewById<View>(R.id.mapContainerRL)
        assertEquals(View.VISIBLE, map.visibility)
        assertTrue(maps.markers.keys.containsAll(listOf("Pick up", "Drop Off")))
        // The map type toggle must leave an OSM tile provider in place and keep both markers.
        map.findViewById<View>(R.id.mapTypeToggle).performClick()
        assertTrue(maps.tiles is TileProvider_OSM && maps.markers.keys.containsAll(listOf("Pick up", "Drop Off")))
        assertNotNull(maps.drawTile())
        maps.tapMarker("Drop Off")
        map.findViewById<View>(R.id.navigate).performClick()
        // The cast to the Maps marker class exposes the position used for the expected URI.
        val at = (maps.markers["Drop Off"] as com.google.android.gms.internal.maps.zzt).position
        val intent = shadowOf(host.activity).nextStartedActivity
        // Six decimals are expected: a latitude of 40.7484 must appear as 40.748400.
        assertEquals(String.format("google.navigation:q=%.6f,%.6f", at.latitude, at.longitude), intent.dataString)
        assertEquals("com.google.android.apps.maps", intent.`package`)
        map.findViewById<View>(R.id.hideMap).performClick()
        // Hide must set the container to GONE, not merely INVISIBLE.
        assertEquals(View.GONE, map.visibility)
    }
}
