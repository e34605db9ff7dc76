/*
 * Callback contract that fills a SwipeMenu with its items.
 */
package com.fenlevan.swipemenulistview;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

/**
 * SwipeMenu creator.
 * 
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
