/*
 * Holds one process-wide wrapper around the application context and the Room database, both set by
 * onCreateApplication at startup. Both are lateinit, so reading either before that call throws.
 */
package telbetor.powertuner.General

import android.content.Context

import androidx.room.Room

import java.io.File

import telbetor.powertuner.database.AppDatabase

//
//  アプリ全体のContext
//  アプリ開始時に必ず生成するように
//
class AppContext(val applicationContext: Context) {

    companion object {
        lateinit var instance: AppContext
            private set
        /**
         * The property getter for instance already has the JVM name getInstance, so this function
         * is renamed to avoid the clash.
         */
        @JvmName("instanceOf") fun getInstance() = instance

        lateinit var database: AppDatabase

        fun onCreateApplication(applicationContext: Context) {
            instance = AppContext(applicationContext)
            loadDatabaseFile(applicationContext)
        }

        fun loadDatabaseFile(applicationContext: Context) {
            val dir = AppUtil.getFilesDir()
            database = Room.databaseBuilder(
                applicationContext, AppDatabase::class.java,
                dir.absolutePath + File.separator + "POWERTUNER_DB"
            ).build()
        }
    }
}
