package com.zalmelio.android;

import java.util.LinkedList;

class SizedLinkedList<T> extends LinkedList<T> {
    private final int maxSize;

    SizedLinkedList(final int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(final T object) {
        // Evicts from the head before appending. With maxSize 100, the 101st add drops the first
        // element.
        while (size() >= maxSize) {
            remove(0);
        }
        return super.add(object);
    }
}
