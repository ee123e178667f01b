/*
 * Process-wide publish and subscribe of integer events. register stores a listener together with
 * the events it wants, and post walks a snapshot of the registrations, calling each matching
 * listener synchronously on the posting thread. The copy-on-write list lets onEvent register or
 * unregister while a post is running.
 */
package com.android.common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK-wide events. 1: the config is ready; 2: the MoPub SDK is initialised. A listener may
 * unregister itself from inside onEvent.
 */
public final class EventBus {

    public interface EventListener {
        void onEvent(int event, Object... args);
    }

    private static final EventBus instance = new EventBus();
    private final CopyOnWriteArrayList<Registration> registrations = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * A listener registered twice gets each matching event twice; one unregister removes both
     * registrations, since it matches by identity.
     */
    public void register(EventListener listener, int... events) {
        registrations.add(new Registration(listener, events));
    }

    public void unregister(EventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Calls, on this thread, every listener registered for the event.
     */
    public void post(int event, Object... args) {
        for (Registration registration : registrations) {
            for (int e : registration.events) {
                // contains re-checks the live list, because iteration runs over a snapshot, so a
                // listener unregistered earlier in this post is skipped; break keeps an event
                // listed twice in one registration from firing twice.
                if (e == event && registrations.contains(registration)) {
                    registration.listener.onEvent(event, args);
                    break;
                }
            }
        }
    }

    private static final class Registration {
        final EventListener listener;
        final int[] events;

        Registration(EventListener listener, int[] events) {
            this.listener = listener;
            this.events = events;
        }
    }
}
