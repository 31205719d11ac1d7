package com.dordeno.yulin.model;

/**
 * EventBus signal: a list screen was refreshed or switched, so playing feed videos stop.
 */
public class EventBean {

}
