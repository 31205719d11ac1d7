/*
 * Subclasses the vivo push receiver without overriding anything, so all its default behaviour is
 * kept.
 */
package com.dordeno.yulin.t4.service;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
}
