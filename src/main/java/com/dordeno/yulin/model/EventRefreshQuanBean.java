package com.dordeno.yulin.model;

/**
 * EventBus signal: circle lists should refresh.
 */
public class EventRefreshQuanBean {

}
