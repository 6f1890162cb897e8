/*
 * XListView calls onRefresh on a pull down and onLoadMore on a footer tap.
 */
package com.drabetro.picture.view;

public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
