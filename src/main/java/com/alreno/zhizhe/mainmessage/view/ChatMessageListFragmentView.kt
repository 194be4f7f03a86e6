/*
 * Adds no methods beyond IBaseView for the chat list presenter.
 */
package com.alreno.zhizhe.mainmessage.view

import com.alreno.zhizhe.base.IBaseView

interface ChatMessageListFragmentView : IBaseView
