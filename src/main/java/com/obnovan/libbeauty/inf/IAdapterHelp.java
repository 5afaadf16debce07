package com.obnovan.libbeauty.inf;

import java.util.List;

/**
 * Contract for a list adapter's store of T items. It covers reading by position, batch or single
 * append, prepend and insert, replacing the whole list, clearing, and removing by position.
 */
public interface IAdapterHelp<T> {

    T getItem(int position);

    List<T> getData();

    int getCount();

    void addBatchDataNotifyDataSetChanged(List<T> items);

    void prependBatchDataNotifyDataSetChanged(List<T> items);

    void notifyDataSetChanged(List<T> items);

    void clear();

    void addDataNotifyDataSetChanged(T item);

    void addDataNotifyDataSetChanged(int position, T item);

    void prependDataNotifyDataSetChanged(T item);

    void removeData(int position);

}
