/*
 * Tracks one request waiting for its reply, keyed by the request's packID; a reader stores the
 * reply with setResponse and a waiting thread polls for it in join.
 */
package com.elritra.ailove.moe.network.client.feature;

import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.ThreadUtils;

public class CommandFeature {

    private String packID;

    private Command request;

    /**
     * Volatile so a reply set from another thread is seen by the polling loop in join.
     */
    private volatile Command response;

    public CommandFeature(Command request) {
        this.packID = request.getStringParam("packID");
        this.request = request;
    }

    public boolean hasResponse() {
        return response != null;
    }

    private boolean needSleep;
    /**
     * The timeout in join counts from construction: a feature built 200 ms before join(1000) waits
     * about 800 ms more.
     */
    private long start = System.currentTimeMillis();

    /**
     * Sleeps for the given time only when the flag is set, then reports the flag.
     */
    public boolean isNeedSleep(long timeMills) {
        if (needSleep) {
            ThreadUtils.sleep(timeMills);
        }
        return needSleep;
    }

    public void setNeedSleep(boolean isNeedSleep) {
        this.needSleep = isNeedSleep;
    }

    public String getPackID() {
        return packID;
    }

    public void setPackID(String packID) {
        this.packID = packID;
    }

    public Command getRequest() {
        return request;
    }

    public void setRequest(Command request) {
        this.request = request;
    }

    public Command getResponse() {
        return response;
    }

    public void setResponse(Command response) {
        this.response = response;
    }

    public boolean join(long time) {
        while (!hasResponse()) {
            if (System.currentTimeMillis() - start > time) {
                return false;
            }
            try {
                Thread.sleep(50);

            } catch (InterruptedException e) {
            }
        }
        return true;
    }

}
