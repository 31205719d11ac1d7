package com.dordeno.yulin.model;

/**
 * EventBus signal: the post composer should reload its media.
 */
public class RefreshCreate {

}
