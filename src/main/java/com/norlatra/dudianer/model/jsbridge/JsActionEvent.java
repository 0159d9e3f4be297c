package com.norlatra.dudianer.model.jsbridge;

/**
 * The event that comes with an action a web page asks of the app (Webfragment.onJsActionEvent). Its
 * receivers only hand it on, so it has no members.
 */
public class JsActionEvent {
}
