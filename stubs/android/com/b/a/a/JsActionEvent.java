// Stand-in for the event that comes with an action a web page asks of the app (com.b.a.a.JsActionEvent, not
// served). Its callers only hand it on, so it has no members.
package com.b.a.a;

public class JsActionEvent {
}
