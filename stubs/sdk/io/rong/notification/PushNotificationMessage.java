/* Stand-in for the RongCloud IM library's push notification (see io.rong.imkit.RongIM). */
package io.rong.notification;

public class PushNotificationMessage {
}
