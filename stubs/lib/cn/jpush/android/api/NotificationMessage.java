// Stand-in for JPush NotificationMessage: a notification JPush showed (the stand-in sends none).
package cn.jpush.android.api;

public class NotificationMessage {
}
