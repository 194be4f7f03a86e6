/*
 * One Room database file, "zhizhe.db", holding SearchHistory rows, opened on first use from the
 * app context.
 */
package com.alreno.zhizhe.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alreno.zhizhe.App

@Database(entities = [SearchHistory::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun mSearchHistoryDao(): SearchHistoryDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(): AppDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two racing threads from each building a
            // database; @Volatile makes the stored instance visible to other threads.
            instance ?: Room.databaseBuilder(App.getContext(), AppDatabase::class.java, "zhizhe.db").build().also { instance = it }
        }
    }
}
