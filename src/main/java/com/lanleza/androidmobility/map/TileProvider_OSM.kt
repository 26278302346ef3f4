package com.lanleza.androidmobility.map

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

/**
 * Base map tiles from OpenStreetMap's tile server (MapWrapper provider 1). Night mode asks the
 * server for the night style.
 */
class TileProvider_OSM(private val nightMode: Boolean) : TileProvider {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val night = if (nightMode) "?night=1" else ""
        return cachedTile(if (nightMode) 11 else 1, x, y, zoom, "http://tile.openstreetmap.org/$zoom/$x/$y.png$night")
    }
}
