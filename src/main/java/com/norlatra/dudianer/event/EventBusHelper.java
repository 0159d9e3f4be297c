package com.norlatra.dudianer.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: the default greenrobot EventBus behind a singleton.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private final EventBus bus = EventBus.getDefault();

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Throws if the subscriber has no @Subscribe method or is registered already.
     */
    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void removeSticky(Object event) {
        bus.removeStickyEvent(event);
    }

    /**
     * Only from a POSTING subscriber, while the event is being delivered to it.
     */
    public void cancelEventDelivery(Object event) {
        bus.cancelEventDelivery(event);
    }
}
