/*
 * Wraps one Session as a ParentHolder, fixed at construction.
 */
package app.cast;

public final class SessionHolder extends ParentHolder {
    public final Session session;

    public SessionHolder(Session session) {
        this.session = session;
    }
}
