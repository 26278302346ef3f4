// Stand-in for a part of the device that can't be had here: Google Play services' maps renderer. Google's
// renderer needs Play services and does not run in Robolectric; this one keeps the markers and the tile
// overlay the app gives its map, and asks the app's tile provider for tiles (MapTest installs it).
package com.lanleza.androidmobility

import android.content.Context
import android.view.View
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzar
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import java.lang.reflect.Proxy

class MapsRenderer {
    /** The maps renderer's markers, by title, the tile provider of its overlay and where its camera is. */
    val markers = LinkedHashMap<String, Any>()
    var tiles: TileProvider? = null
    var camera = LatLng(0.0, 0.0)
    private var markerClick: zzar? = null

    /**
     * Google Play services' maps renderer, as far as the app's map needs it (Robolectric has none;
     * without it MapsInitializer reports the library could not start): installed as the maps library's
     * creator before Host.start(), it gives each MapView a map that keeps its markers and tile overlay here.
     */
    fun install(): MapsRenderer {
        val creator = stub(com.google.android.gms.maps.internal.zze::class.java) { m, a ->
            if (m.returnType != com.google.android.gms.maps.internal.IMapViewDelegate::class.java) null else {
                val view = View(ObjectWrapper.unwrap(a[0] as com.google.android.gms.dynamic.IObjectWrapper) as Context)
                stub(m.returnType as Class<Any>) { v, b -> when (v.name) { "getView" -> ObjectWrapper.wrap(view); "getMapAsync" -> (b[0] as zzap).zza(map()); else -> null } }
            }
        }
        com.google.android.gms.maps.internal.zzbz::class.java.getDeclaredField("zzcl").apply { isAccessible = true }.set(null, creator)
        return this
    }

    private fun map(): com.google.android.gms.maps.internal.IGoogleMapDelegate = stub(com.google.android.gms.maps.internal.IGoogleMapDelegate::class.java) { m, a ->
        when (m.name) {
            "addMarker" -> marker(a[0] as MarkerOptions)
            "addTileOverlay" -> { tiles = (a[0] as TileOverlayOptions).tileProvider; null }
            "clear" -> { markers.clear(); null }
            "moveCamera" -> { (ObjectWrapper.unwrap(a[0] as com.google.android.gms.dynamic.IObjectWrapper) as? LatLng)?.let { camera = it }; null }
            "setOnMarkerClickListener" -> { markerClick = a[0] as zzar?; null }
            else -> null
        }
    }

    private fun marker(options: MarkerOptions): Any {
        var tag: Any? = null
        lateinit var marker: Any
        marker = stub(com.google.android.gms.internal.maps.zzt::class.java) { m, a ->
            when (m.name) {
                "getPosition" -> options.position
                "getTitle" -> options.title
                "zze" -> { tag = a[0]; null }
                "zzk" -> tag
                "zzj" -> if (a.isEmpty()) System.identityHashCode(marker) else a[0] === marker
                "remove" -> { markers.values.remove(marker); null }
                else -> null
            }
        }
        markers[options.title!!] = marker
        return marker
    }

    /** The user taps the marker titled [title] on the map. */
    fun tapMarker(title: String) {
        println("[user] taps the marker \"$title\"")
        markerClick!!.zza(markers[title] as com.google.android.gms.internal.maps.zzt)
    }

    /** The renderer draws the tile under the camera at zoom [z]: it asks the overlay's provider for it. */
    fun drawTile(z: Int = 12): Tile? {
        val n = 1 shl z
        val x = ((camera.longitude + 180) / 360 * n).toInt()
        val rad = Math.toRadians(camera.latitude)
        val y = ((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n).toInt()
        return tiles?.getTile(x, y, z).also { println("[maps] tile $z/$x/$y from ${tiles?.javaClass?.simpleName}: ${it?.data?.size} bytes") }
    }

    /** An implementation of the library's interface [type] whose methods answer [answer], or nothing. */
    private fun <T> stub(type: Class<T>, answer: (java.lang.reflect.Method, Array<out Any?>) -> Any? = { _, _ -> null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
            val args = a ?: arrayOf()
            when {
                m.name == "equals" -> self === args[0]
                m.name == "hashCode" -> System.identityHashCode(self)
                m.name == "newLatLng" || m.name == "newLatLngZoom" -> ObjectWrapper.wrap(args[0])
                else -> answer(m, args) ?: when (m.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    else -> if (m.returnType.isInterface && m.returnType.name.startsWith("com.google")) stub(m.returnType as Class<Any>) else null
                }
            }
        })
}
