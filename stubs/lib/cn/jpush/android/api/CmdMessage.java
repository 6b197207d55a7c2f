// Stand-in for JPush CmdMessage: a JPush SDK command result (the stand-in sends none).
package cn.jpush.android.api;

public class CmdMessage {
}
