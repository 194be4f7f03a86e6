/*
 * Holds a dynamic item's fields without setters and works out which text to show for it.
 */
package com.alreno.zhizhe.bean

data class SimpleDynamicBean (
        val authorAvatar : String,
        val authorId : Long,
        val authorName : String,
        val contentType : Int,
        val coverImg : String,
        val id : Long,
        val mediaType : Int,
        val summary : String,
        val title : String,
        val vodVideoId : String
){
        /**
         * Worked out again on every read. It returns title unless title is empty, so an item
         * without a title shows summary. A title of spaces is not empty and is still returned.
         */
        val contentText: String get() {
                return if (title.isNotEmpty()) title else summary
        }
}
