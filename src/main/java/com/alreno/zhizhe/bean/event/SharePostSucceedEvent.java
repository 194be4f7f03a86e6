/*
 * Event carrying a primitive post id; the constructor always replaces the zero initializer.
 */
package com.alreno.zhizhe.bean.event;

public class SharePostSucceedEvent {

    public long getPostId() {
        return postId;
    }

    private long postId = 0;

    public SharePostSucceedEvent(long postId) {
        this.postId = postId;
    }
}
