package com.dordeno.yulin.model;

/**
 * EventBus signal: the custom class list changed.
 */
public class RefreshCustomClassList {

}
