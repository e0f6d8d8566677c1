/*
 * Wraps a list's iterator so callers can walk the strings forward but never remove any, because
 * remove always throws UnsupportedOperationException.
 */
package app.protobuf;

import java.util.Iterator;

public final class UnmodifiableStringIterator implements Iterator {
    public final Iterator<String> delegate;

    public UnmodifiableStringIterator(java.util.List<String> list) {
        this.delegate = list.iterator();
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        return delegate.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
