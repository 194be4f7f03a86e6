package com.alreno.zhizhe.bean.event

/**
 * A circle was created or its settings changed; circle lists reload.
 */
class CreateCircleSucceedEvent
