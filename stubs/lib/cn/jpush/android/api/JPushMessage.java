// Stand-in for JPush JPushMessage: a tag, alias or mobile-number operation result (the stand-in sends none).
package cn.jpush.android.api;

public class JPushMessage {
}
