package h9s2015.bzbbdtdhbdw.sip0000utils;

/** An account's state as shown to the user. */
public class SipAccountInfo {
    /** The status text, e.g. 离线, 登录中..., 在线. */
    public String name;
}
