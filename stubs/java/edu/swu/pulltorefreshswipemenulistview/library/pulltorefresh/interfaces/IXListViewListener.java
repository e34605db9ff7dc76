/* Stand-in for the pull-to-refresh list's listener: pull-down refreshes, the footer loads more. */
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
