package com.alreno.zhizhe.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchHistoryDao {

    /** All keywords, oldest first; a keyword searched again counts as newest. */
    @Query("SELECT * FROM SearchHistory ORDER BY rowid")
    fun getFlowableAll(): List<SearchHistory>

    /**
     * REPLACE deletes the old row and inserts a new one, so a repeated keyword gets the newest
     * rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg histories: SearchHistory): List<Long>

    @Delete
    fun delete(history: SearchHistory): Int
}
