/*
 * Background heartbeat thread that starts paused. resumeThread wakes it, and the run loop then
 * calls check over and over until paused or interrupted. check sends a ping through ClientService.
 * After a reply it resets the loss count and sleeps 20 seconds; after two misses in a row it asks
 * NettyClient to reconnect.
 */
package com.elritra.ailove.moe.network.v1;

import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.utils.ThreadUtils;

import org.apache.commons.lang.StringUtils;

public class PingThread extends Thread {
  private final Object lock = new Object();
  /**
   * Set from caller threads and read by the loop, hence volatile.
   */
  private volatile boolean pause = true;

  public boolean isPause() {
    return pause;
  }

  public void pauseThread() {
    pause = true;
  }

  public void resumeThread() {
    // The loss count is reset before unpausing, so misses from an earlier session cannot trigger
    // an immediate reconnect.
    pingLost=0;
    pause = false;
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  /**
   * pauseThread does not notify anyone; the loop only waits once it next sees pause set. An
   * interrupt while waiting restores the interrupt flag so run can end.
   */
  private void onPause() {
    synchronized (lock) {
      try {
        lock.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
        Thread.currentThread().interrupt();
      }
    }
  }

  public static final String TAGR = "TCP-PING-RECE";
  public static final String TAGS = "TCP-PING-SEND";
  public static final String TAGE = "TCP-PING-ERROR";

  private int i = 0;
  private int pingLost = 0;

  @Override
  public void run() {
    super.run();
    try {
      while (true) {
        if (pause) {
          onPause();
          // After waking, pause is checked again. If the thread was interrupted, control falls
          // through to the check below, which throws and ends run.
          if (!Thread.currentThread().isInterrupted()) {
            continue;
          }
        }

        if (Thread.interrupted()) {
          throw new InterruptedException();
        }

        check();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void check() {

    NettyClient client = ClientManager.getClient();

    // With no user id this returns at once without sleeping, so run calls check again straight
    // away.
    if (StringUtils.isEmpty(UserInfoBean.getId())) {
      return;
    }

    i++;
    ImClient.log(TAGS, "[" + i + "]发起ping请求");

    CommandFeature feature = ClientService.write(CommandWrapper.pingCommand(), 6000, 2);

    //没有返回值的,继续
    if (!feature.hasResponse()) {

      pingLost++;

      //丢包两次，即将重连
      if (pingLost < 2) {
        return;
      }

      ImClient.log(TAGE, "[" + i + "]ping超时，即将重连");
      client.connectOnFailure(NettyClient.ConnectFailure.Ping);

    } else {//有返回值
      pingLost = 0;
      ImClient.log(TAGR, "[" + i + "]收到ping结果：" + feature.getResponse().toJSON());
      // The sleep only follows a reply; after a miss the next ping is sent as soon as write
      // returns.
      ThreadUtils.sleep(20 * 1000);
    }
  }
}
