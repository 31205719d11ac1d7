package com.dordeno.yulin.model;

/**
 * EventBus signal: the followed-users state changed.
 */
public class EventFollow {

}
