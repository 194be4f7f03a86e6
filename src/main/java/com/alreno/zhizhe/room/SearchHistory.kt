package com.alreno.zhizhe.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史：一个关键词一行
 */
@Entity
class SearchHistory(@PrimaryKey val keyword: String)
