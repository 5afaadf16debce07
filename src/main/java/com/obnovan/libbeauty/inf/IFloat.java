package com.obnovan.libbeauty.inf;

/**
 * Pair of calls that add and remove a floating view.
 */
public interface IFloat {
    void addFloat();

    void removeFloat();
}
