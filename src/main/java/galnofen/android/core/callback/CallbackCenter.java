/*
 * Holds callback registrations, each pairing a callback with the set of events it wants; an empty
 * set means every event. add appends a registration. set first strips the same events from earlier
 * callbacks of the same class, and remove strips them from one callback instance; the stripping
 * rules live in drop. getCallback builds a dynamic proxy of an interface that forwards each call
 * to every registered callback that implements it and whose events match.
 */
package galnofen.android.core.callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.util.Logger;

/**
 * Registered callbacks, each for some events or (an empty array) for every event. getCallback returns one object
 * of the asked interface that calls every matching registered callback.
 */
public class CallbackCenter {
    private static final Logger log = new Logger(CallbackCenter.class);

    private static class Registration {
        final GalnofenCallback callback;
        final Set<String> events;

        Registration(GalnofenCallback callback, Set<String> events) {
            this.callback = callback;
            this.events = events;
        }

        boolean matches(String event) {
            // A null event, as from getCallback without one, matches every registration.
            return events.isEmpty() || event == null || events.contains(event);
        }
    }

    /**
     * Copy-on-write, so drop can remove entries while set or remove iterate, and proxies can
     * iterate while callbacks are added.
     */
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

    public void add(GalnofenCallback callback, String[] events) {
        registrations.add(new Registration(callback, toSet(events)));
    }

    /**
     * Replaces what earlier callbacks of the same class registered for those events.
     */
    public void set(GalnofenCallback callback, String[] events) {
        Set<String> eventSet = toSet(events);
        for (Registration registration : registrations) {
            // Matches the exact class, so a subclass or another implementation of the same
            // interface is left alone.
            if (registration.callback.getClass() == callback.getClass()) {
                drop(registration, eventSet);
            }
        }
        add(callback, events);
    }

    public void remove(GalnofenCallback callback, String[] events) {
        Set<String> eventSet = toSet(events);
        for (Registration registration : registrations) {
            // Matches by identity, so an equal but different object is left alone.
            if (registration.callback == callback) {
                drop(registration, eventSet);
            }
        }
    }

    public <T extends GalnofenCallback> T getCallback(Class<T> type) {
        return getCallback(type, null);
    }

    /**
     * Only the callbacks registered for this event or for every event are called.
     */
    @SuppressWarnings("unchecked")
    public <T extends GalnofenCallback> T getCallback(final Class<T> type, final String event) {
        // The proxy keeps no list of its own and reads the registrations at each call, so
        // callbacks added later are reached too.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // The proxy answers Object methods itself: equals and hashCode by identity,
                    // and toString as the interface name, "@" and the event.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName() + "@" + event;
                }
                for (Registration registration : registrations) {
                    if (type.isInstance(registration.callback) && registration.matches(event)) {
                        try {
                            // Callbacks run in registration order on the caller's thread.
                            method.invoke(registration.callback, args);
                        } catch (InvocationTargetException e) {
                            // An exception thrown by one callback is logged, and the remaining
                            // callbacks are still called.
                            log.e(e.getCause());
                        }
                    }
                }
                // Results of the callbacks are discarded.
                return null;
            }
        });
    }

    private void drop(Registration registration, Set<String> events) {
        // Dropping no events, which means every event, or dropping exactly the registered set
        // removes the whole registration.
        if (events.isEmpty() || registration.events.equals(events)) {
            registrations.remove(registration);
        } else if (!registration.events.isEmpty()) {
            registration.events.removeAll(events);
            if (registration.events.isEmpty()) {
                registrations.remove(registration);
            }
        }
    }

    private static Set<String> toSet(String[] events) {
        // A null array becomes an empty set, which means every event.
        return events != null ? new HashSet<String>(Arrays.asList(events)) : new HashSet<String>();
    }
}
