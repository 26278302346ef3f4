/*
 * Keeps app settings as name/value rows in a SQLite table and mirrors them in a shared in-memory
 * map keyed by setting name. init fills that map from the table, and getSetting(name, defValue)
 * reads from the map. On a miss, getSetting caches a default and passes it to saveSetting.
 * saveSetting either updates the row by id or inserts a new row and writes the new row id back to
 * the cached object. All table access goes through DatabaseFactory.instance, so a DatabaseFactory
 * must be constructed first; init and the write methods dereference it with !! and throw
 * otherwise.
 */
package com.lanleza.androidmobility.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Each instance is one row; id -1 marks a setting not yet stored in the table.
 */
class DB_Setting() {
    var id: Int = 0
    var settingName: String = ""
    var settingValue: String = ""

    /**
     * Every constructed DB_Setting becomes the companion's instance, including those built while
     * loading rows or creating defaults, so after the first one init returns at once.
     */
    init {
        instance = this
    }

    constructor(id: Int, settingName: String, settingValue: String):this(){
        this.id = id
        this.settingName = settingName
        this.settingValue = settingValue
    }

    companion object {
        private var instance: DB_Setting ?=null
        /**
         * Returns the last constructed setting, or creates an empty one (id 0, blank name and
         * value) when none exists yet.
         */
        fun getInstance(): DB_Setting?{
            if (instance == null){
                instance = DB_Setting()
            }
            return instance
        }

        const val  TABLE_NAME:String = "settings"
        const val  COLUMN_ID:String = "id"
        const val  COLUMN_SETTING_NAME:String = "sett_name"
        const val  COLUMN_SETTING_VALUE:String = "sett_value"
        /**
         * Cache of settings by name, one entry per name: if the table holds two rows with the same
         * name, the one read later replaces the earlier.
         */
        var values:HashMap<String,DB_Setting> = HashMap<String,DB_Setting>()
        /**
         * Lock held by createSetting and getSetting(filter, values); the other methods run without
         * it.
         */
        val syncObject = Object()
        /**
         * Names are not declared unique, so the table itself can hold several rows for one name.
         */
        val CREATE_TABLE:String = "CREATE TABLE $TABLE_NAME(" +
                "$COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$COLUMN_SETTING_NAME TEXT NOT NULL," +
                "$COLUMN_SETTING_VALUE TEXT" +
                ")"

        // Loads all stored settings into the cache, unless a setting object already exists
        @JvmStatic
        fun init() {
            if(instance != null){
                return
            }
            val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.readableDatabase
            val cursor :Cursor ?= db_instance.query(
                TABLE_NAME,
                arrayOf(COLUMN_ID,COLUMN_SETTING_NAME,COLUMN_SETTING_VALUE),
                null,
                null,
                null,
                null,
                null)
            // The cache is cleared only when the table has at least one row; an empty table leaves
            // existing entries in place.
            if (cursor != null && cursor.moveToFirst()){
                values.clear()
                do {
                    val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                    val name = cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_NAME))
                    val value = cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_VALUE))
                    val setting = DB_Setting(id,name,value)
                    values.put(setting.settingName,setting)
                } while (cursor.moveToNext())
                cursor.close()
            } else {
                if (cursor != null){
                    cursor.close()
                }
            }

        }

        fun createSetting(setting:DB_Setting?):Long{
            synchronized(syncObject) {
                val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
                val contentValues: ContentValues = ContentValues()
                contentValues.put(COLUMN_SETTING_NAME, setting?.settingName)
                contentValues.put(COLUMN_SETTING_VALUE, setting?.settingValue)
                // insert returns the new row id, or -1 if it fails, for example when a null name
                // is rejected by the NOT NULL constraint.
                return db_instance.insert(TABLE_NAME, null, contentValues)
            }
        }
        /**
         * Returns the first row matching the raw SQL filter, with its ? placeholders bound from
         * values. Returns null when nothing matches or no DatabaseFactory exists. The values
         * parameter shadows the cache map here, and the result is not cached.
         */
        fun getSetting(filter: String?, values:Array<String>?):DB_Setting?{
            synchronized(syncObject) {
                if (DatabaseFactory.instance != null) {
                    val db_instance: SQLiteDatabase =
                        DatabaseFactory.instance!!.readableDatabase
                    val cursor: Cursor? = db_instance.query(
                        TABLE_NAME,
                        arrayOf(COLUMN_ID, COLUMN_SETTING_NAME, COLUMN_SETTING_VALUE),
                        filter,
                        values,
                        null,
                        null,
                        null,
                        "1"
                    )
                    if (cursor != null && cursor.moveToFirst()) {
                        val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                        val name = cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_NAME))
                        val value = cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_VALUE))
                        val setting = DB_Setting(id, name, value)
                        cursor.close()
                        return setting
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

        fun saveSetting(setting:DB_Setting?){
            // Any id other than -1 is written by update, which changes no row if that id is not in
            // the table.
            if (setting != null && setting.id != -1){
                updateSetting(setting)
            } else  {
                // An unsaved setting is inserted only if a cached entry exists under its name, and
                // the new row id goes onto that cached object. Through getSetting(name, defValue)
                // it is the same object, so a new row id of 7 turns id -1 into 7; a failed insert
                // leaves -1.
                val existing = values[setting!!.settingName]
                if (existing != null){
                    existing.id = createSetting(setting).toInt()
                }
            }
        }
        @JvmStatic
        fun getSetting(name: String, defValue: String): DB_Setting?{
            if (values.containsKey(name)){
                return values[name]
            } else {
                val newSetting = DB_Setting(-1,name, defValue)
                values.put(name,newSetting)
                saveSetting(newSetting)
                return newSetting
            }
        }
        /**
         * Rewrites the name and value of the row with this id and returns the number of rows
         * changed, 0 if none.
         */
        fun updateSetting(setting:DB_Setting):Long{
            val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
            val contentValues: ContentValues = ContentValues()
            contentValues.put(COLUMN_SETTING_NAME, setting.settingName)
            contentValues.put(COLUMN_SETTING_VALUE, setting.settingValue)
            val re = db_instance.update(
                    TABLE_NAME, contentValues, "$COLUMN_ID = ? ",
                    arrayOf(setting.id.toString())
            )
            return re.toLong()
        }

        /**
         * Deletes by id only; the entry in the values cache stays.
         */
        fun deleteSetting(setting:DB_Setting){
            val db_instance: SQLiteDatabase = DatabaseFactory.instance!!.writableDatabase
            db_instance.delete(
                TABLE_NAME,
                "$COLUMN_ID  = ?",
                arrayOf(setting.id.toString())
            )

        }

    }
}
