package com.alreno.zhizhe.widget

/** Load-more footer that shows nothing once the list has ended (the items tell it themselves). */
class CustomLoadMoreSeeNothingView : CustomLoadMoreViewForMain("")
