package com.drabetro.model;

/**
 * The page record of a list: the last page loaded and whether more pages follow it.
 */
public class ListPage {
	private final int page;
	private final boolean more;

	public ListPage(int page, boolean more) {
		this.page = page;
		this.more = more;
	}

	public int getPage() {
		return page;
	}

	public boolean hasNext() {
		return more;
	}

	public boolean hasMore() {
		return more;
	}
}
