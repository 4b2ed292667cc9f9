package com.galdato.serenity4.view.list;

/**
 * A list source that loads page by page, asked by InfinityScroller when the list reaches its end.
 */
public interface Pageable {
    /**
     * False while a page is loading or when no page is left.
     */
    boolean canLoadNextPage();

    void loadNextPage();
}
