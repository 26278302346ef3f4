package com.lanleza.androidmobility.interfaces

/** Run once the server settings are stored in the local database. */
interface ILoadSettingsCallback {
    fun executeJob()
}
