/*
 * Stand-in for Getui's GTNotificationMessage: a notification shown or tapped (the app reads no
 * fields of it).
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
