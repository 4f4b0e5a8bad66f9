/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator, which Maven Central does not
 * serve: SwipeMenuListView calls create() once for each row container it builds.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
