package com.norlatra.dudianer.event;

/**
 * An event on the bus. code says what happened (1 login, 2 logout, 3 recommend tab, 4 reading
 * progress, 5 follow dialog, 6 followed, 7 subscription changed, 8 checked in, 9 channel page);
 * data carries the payload of that code, if any.
 */
public class Envelope<T> {
    public int code;
    public T data;
}
