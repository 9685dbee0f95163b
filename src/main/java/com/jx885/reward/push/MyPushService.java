/*
 * Declares the app's push service, inheriting all behavior from PushService.
 */
package com.jx885.reward.push;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
}
