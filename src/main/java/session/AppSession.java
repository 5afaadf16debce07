package session;

import com.ixdevel.yunwx.entity.CloudComputerInfo;

/**
 * 当前用户的会话，启动时由后台填入
 */
public class AppSession {

    public static String uid;

    /**
     * Null until LauncherActivity gets a session.
     */
    public static CloudComputerInfo cloudComputerInfo;
}
