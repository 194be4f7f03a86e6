/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.alreno.zhizhe.bean.event;

public class CleanMessageBoardEven {

    public CleanMessageBoardEven() {
    }
}
