/*
 * Opens the app's SQLite database, creating the tiles table and then the settings table on first
 * open. The last constructed helper is kept in a companion field that the table classes use for
 * every query.
 */
package com.lanleza.androidmobility.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The file name is basePath plus the database name, read when this constructor runs, so
 * setBasePath takes effect only if called before construction.
 */
class DatabaseFactory(context: Context) : SQLiteOpenHelper(context, basePath+DATABASE_NAME,
    null, DATABASE_VERSION) {
    /**
     * Requesting both handles opens the database now, so onCreate runs here on first use rather
     * than at the first query.
     */
    fun forceInit(){
        val dbW = writableDatabase
        val dbR = readableDatabase
    }
    private fun runCommands(db: SQLiteDatabase, strings: Array<String>){
        for (value in strings){
            db.execSQL(value)
        }
    }
    override fun onCreate(db: SQLiteDatabase) {
        runCommands(db, arrayOf(DB_Tile.CREATE_TABLE))
        runCommands(db, arrayOf(DB_Setting.CREATE_TABLE))
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    init {
        instance = this
        // Directory holding the app's databases
        val gotPath = context.getDatabasePath(DATABASE_NAME).path
        // replace strips the database name wherever it occurs, so a path ending in
        // /databases/mobility_db leaves one ending in /databases/.
        currentPath = gotPath.replace(DATABASE_NAME, "")

    }

    companion object{

        var instance:DatabaseFactory? = null; private set
        private const val DATABASE_NAME:String = "mobility_db"
        private var basePath:String = ""
        private var currentPath:String = ""
        fun getBasePath():String{
            return basePath
        }
        // Stores the path with a trailing slash, or clears it for an empty value
        fun setBasePath(value:String) {
            // For example, "/sdcard/maps" becomes "/sdcard/maps/", and the database name then
            // becomes "/sdcard/maps/mobility_db".
            if (value.isEmpty()) basePath = ""
            else if (value.endsWith("/")) basePath = value
            else basePath = "$value/"

        }
        private const val DATABASE_VERSION: Int = 1

    }

}
