package com.lanleza.androidmobility.map

import android.util.Log
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.lanleza.androidmobility.database.DB_Tile
import com.lanleza.androidmobility.database.DatabaseFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Base map tiles from Google's tile server (MapWrapper provider 0). Night mode asks the server for
 * the night style.
 */
class TileProvider_Google(private val nightMode: Boolean) : TileProvider {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val night = if (nightMode) "&night=1" else ""
        return cachedTile(if (nightMode) 10 else 0, x, y, zoom, "http://mt0.google.com/vt?x=$x&y=$y&z=$zoom$night")
    }
}

internal const val TILE_SIZE = 256

/**
 * Serves a tile from the tiles table (DB_Tile) when it is there; otherwise fetches it from the
 * address and stores it. mapId tells providers and their night styles apart in the cache. A tile
 * the server does not have is NO_TILE; a failed fetch is null, so the map asks again later.
 */
internal fun cachedTile(mapId: Int, x: Int, y: Int, z: Int, address: String): Tile? {
    try {
        val cached = DB_Tile.getTile(mapId, z, x, y)?.image
        if (cached != null) return Tile(TILE_SIZE, TILE_SIZE, cached)
    } catch (e: RuntimeException) {
        Log.d("TileProvider", "Tile cache not readable: " + e.message)
    }
    val image: ByteArray
    try {
        val connection = URL(address).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.setRequestProperty("User-Agent", "AndroidMobility")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return TileProvider.NO_TILE
            image = connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    } catch (e: IOException) {
        Log.d("TileProvider", "Tile $address not fetched: " + e.message)
        return null
    }
    try {
        if (DatabaseFactory.instance != null) DB_Tile.createTile(DB_Tile(-1, mapId, z, x, y, "", image))
    } catch (e: RuntimeException) {
        Log.d("TileProvider", "Tile not cached: " + e.message)
    }
    return Tile(TILE_SIZE, TILE_SIZE, image)
}
