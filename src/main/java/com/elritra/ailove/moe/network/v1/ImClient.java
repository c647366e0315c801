/*
 * Logs into the TCP server: it checks that the credentials are present, then hands the user to the
 * shared NettyClient for a single connect attempt. It also has a helper that writes log lines to
 * both logcat and a log file.
 */
package com.elritra.ailove.moe.network.v1;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;

public class ImClient {
  /**
   * tcp服务器登录
   *
   * @return 连接结果
   */
  public static MoeResponse login(AuthUser user) {
    Log.i("TCP-login", user.toString());
    // Account and password are required only when there is no openId; if either is missing, -1 is
    // returned and no connection is tried.
    if (TextUtils.isEmpty(user.getOpenId())) {
      if (TextUtils.isEmpty(user.getAccount())) {
        return new MoeResponse(-1, "no account find");
      }

      if (TextUtils.isEmpty(user.getPassword())) {
        return new MoeResponse(-1, "no password find");
      }
    }
    NettyClient client = ClientManager.getClient();
    return client.connectOnece(user);

  }


  public static void log(String tag, String content) {
    LogUtils.i(tag, content);
    LogUtils.file(tag, content);
  }

}
