/*
 * Stores map tile images in a SQLite table, one row per map id, zoom level and x/y tile position,
 * with a creation time filled in by the database. In the companion, the id lookup and the
 * coordinate lookup both build a filter for one general query, which returns the first match as a
 * DB_Tile; createTile inserts a new row. The instance methods update or delete the row named by
 * the tile's own id, so they act only on tiles whose id came from the table. Like the settings
 * code, it reaches the database through DatabaseFactory.instance.
 */
package com.lanleza.androidmobility.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Fields other than image are private; id -1 and an empty timeCreated are the defaults of a tile
 * not read from the table.
 */
class DB_Tile {
    private var id:Int = -1
    private var mapId:Int = -1
    private var x:Int = 0
    private var y:Int = 0
    private var z:Int = 0
    var image:ByteArray? = null; private set
    private var timeCreated:String = ""

    constructor()
    /**
     * Arguments come in z, x, y order, matching the coordinate lookup.
     */
    constructor(id: Int, mapId: Int, z: Int, x: Int, y:Int, timeCreated:String, image:ByteArray?):this(){
        this.id = id
        this.x = x
        this.y = y
        this.z = z
        this.mapId = mapId
        this.image = image
        this.timeCreated = timeCreated
    }

    companion object{
        const val  TABLE_NAME:String = "tiles"
        const val  COLUMN_ID:String = "id"
        const val  COLUMN_MAPID:String = "mapid"
        const val  COLUMN_X:String = "x"
        const val  COLUMN_Y:String = "y"
        const val  COLUMN_Z:String = "z"
        const val  COLUMN_DATA:String = "image"
        const val  COLUMN_TIMESTAMP:String = "created"
        /**
         * Held by getTile(filter, values) and createTile; updateTile, deleteTile and deleteTiles
         * do not take it.
         */
        val syncObject = Object()

        /**
         * created defaults to the current time on insert. No column is unique apart from id, so
         * several rows can share one map and position.
         */
        val CREATE_TABLE:String = "CREATE TABLE $TABLE_NAME(" +
                "$COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$COLUMN_TIMESTAMP DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "$COLUMN_MAPID INTEGER," +
                "$COLUMN_Z INTEGER," +
                "$COLUMN_X INTEGER," +
                "$COLUMN_Y INTEGER," +
                "$COLUMN_DATA BLOB" +
                ")"

        /**
         * Looks up by row id, such as the value createTile returns.
         */
        fun getTile(id:Long):DB_Tile?{
            return getTile("$COLUMN_ID=?", arrayOf(id.toString()))
        }

        fun getTile(mapId:Int, z:Int, x:Int, y:Int):DB_Tile?{
            // For example, map 3 at z 12, x 2048, y 1361 binds "3", "12", "2048", "1361" to the
            // four placeholders in that order.
            return getTile("$COLUMN_MAPID=? AND $COLUMN_Z=? AND $COLUMN_X=? AND $COLUMN_Y=? ", arrayOf(mapId.toString(),z.toString(),x.toString(),y.toString()))

        }
        /**
         * Returns the first matching row, or null when nothing matches or no DatabaseFactory
         * exists; the limit "1" keeps the cursor to a single row.
         */
        fun getTile(filter: String?, values:Array<String>?): DB_Tile?{
            synchronized(syncObject) {
                if (DatabaseFactory.instance != null) {
                    val db_instance: SQLiteDatabase =
                        DatabaseFactory.instance!!.readableDatabase
                    val cursor: Cursor? = db_instance.query(
                        TABLE_NAME,
                        arrayOf(
                            COLUMN_ID,
                            COLUMN_TIMESTAMP,
                            COLUMN_MAPID,
                            COLUMN_Z,
                            COLUMN_X,
                            COLUMN_Y,
                            COLUMN_DATA
                        ),
                        filter,
                        values,
                        null,
                        null,
                        null,
                        "1"
                    )
                    if (cursor != null && cursor.moveToFirst()) {
                        val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                        val mapId = cursor.getInt(cursor.getColumnIndex(COLUMN_MAPID))
                        val z = cursor.getInt(cursor.getColumnIndex(COLUMN_Z))
                        val x = cursor.getInt(cursor.getColumnIndex(COLUMN_X))
                        val y = cursor.getInt(cursor.getColumnIndex(COLUMN_Y))
                        val created = cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP))
                        val image = cursor.getBlob(cursor.getColumnIndex(COLUMN_DATA))
                        // A row whose image is NULL gives a tile without an image.
                        val tile = DB_Tile(id, mapId, z, x, y, created, image)
                        cursor.close()
                        return tile
                    } else {
                        if (cursor != null) {
                            cursor.close()
                        }
                        return null
                    }

                } else {
                    return null
                }
            }
        }
        /**
         * id and created are not written, so the database assigns them. The returned row id, or -1
         * on failure, is not stored back on the tile. A null tile puts null into every column.
         */
        fun createTile(tile:DB_Tile?):Long{
            synchronized(syncObject) {
                val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
                val contentValues: ContentValues = ContentValues()
                contentValues.put(COLUMN_MAPID, tile?.mapId)
                contentValues.put(COLUMN_X, tile?.x)
                contentValues.put(COLUMN_Y, tile?.y)
                contentValues.put(COLUMN_Z, tile?.z)
                contentValues.put(COLUMN_DATA, tile?.image)
                return db_instance.insert(TABLE_NAME, null, contentValues)
            }
        }

        /**
         * Takes a raw SQL filter whose ? placeholders are bound from values, so one call can
         * remove many tiles, such as all tiles of one map.
         */
        fun deleteTiles(filter:String, values:Array<String>){
            val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
            db_instance.delete(
                DB_Tile.TABLE_NAME,
                filter,
                values
            )
        }

    }
    /**
     * Writes the map id, coordinates and image over the row with this tile's id and returns the
     * number of rows changed. A tile still at id -1 matches no row and gives 0. The stored
     * creation time is left unchanged.
     */
    fun updateTile():Long{
        val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
        val contentValues: ContentValues = ContentValues()
        contentValues.put(COLUMN_MAPID, this.mapId)
        contentValues.put(COLUMN_X, this.x)
        contentValues.put(COLUMN_Y, this.y)
        contentValues.put(COLUMN_Z, this.z)
        contentValues.put(COLUMN_DATA, this.image)
         val re = db_instance.update(
                TABLE_NAME, contentValues, "$COLUMN_ID = ?",
                arrayOf(this.id.toString())
            )
        return re.toLong()
    }
    /**
     * Removes only the row with this tile's id.
     */
    fun deleteTile(){
        val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
        db_instance.delete(
            TABLE_NAME,
            "$COLUMN_ID  = ?",
            arrayOf(this.id.toString())
        )

    }


}
