/*
 * Lists the event names an implementer wants; EventManager files the listener under each of them.
 */
package com.zaldadex.workout.base.event;

/**
 * 事件监听器
 */
public interface EventListener {
    String[] getEventNames();
}
