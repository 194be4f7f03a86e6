package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Test row for TempAdapter: only its layout type.
 */
class TempBean(override val itemType: Int) : MultiItemEntity
