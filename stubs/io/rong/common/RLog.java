// Stand-in for the host's logger: logs as the SDK's stand-in logger does, to android.util.Log.
package io.rong.common;

import cn.rongcloud.rtc.utils.FinLog;

public class RLog extends FinLog {
}
