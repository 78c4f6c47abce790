/*
 * Contract for repositories that emit one requested page as an ItemList stream.
 */
package com.jcodecraeer.core.data.repository;

import com.jcodecraeer.core.data.model.ItemList;

import io.reactivex.Observable;

public abstract class ListRepository<T> {

    public abstract Observable<ItemList<T>> loadList(final int page);
}
