/*
 * Wraps a list's ListIterator that starts at a given index. Callers can move in both directions
 * and read indices, while add, set and remove each throw UnsupportedOperationException.
 */
package app.protobuf;

import java.util.ListIterator;

public final class UnmodifiableStringListIterator implements ListIterator {
    public final ListIterator<String> delegate;

    /**
     * An index outside 0 to the list size makes listIterator throw IndexOutOfBoundsException. An
     * index equal to the size puts the cursor after the last element.
     */
    public UnmodifiableStringListIterator(java.util.List<String> list, int index) {
        this.delegate = list.listIterator(index);
    }

    @Override
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return delegate.next();
    }

    @Override
    public final int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public final Object previous() {
        return delegate.previous();
    }

    @Override
    public final int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
