package cz.talsazo.myjablotron.model;

import java.util.ArrayList;

/**
 * List that keeps only the last maxSize added items; adding beyond the limit drops the oldest.
 */
public class FixedSizeQueue<E> extends ArrayList<E> {
    private final int maxSize;

    public FixedSizeQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > maxSize) {
            remove(0);
        }
        return added;
    }
}
