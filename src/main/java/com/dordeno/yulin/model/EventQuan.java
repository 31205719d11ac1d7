package com.dordeno.yulin.model;

/**
 * EventBus signal: the user joined or left a circle (weiba).
 */
public class EventQuan {

}
