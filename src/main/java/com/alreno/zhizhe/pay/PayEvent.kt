package com.alreno.zhizhe.pay

/**
 * Posted only when a payment has been confirmed as paid.
 */
class PayEvent
