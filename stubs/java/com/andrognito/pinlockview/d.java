// Stand-in for PinLockView, which no registry serves here: only the members this app calls.
package com.andrognito.pinlockview;

/** Listener of a PinLockView. */
public interface d {
    /** The PIN is complete. */
    void a(String pin);

    /** The PIN was deleted back to empty. */
    void a();
}
