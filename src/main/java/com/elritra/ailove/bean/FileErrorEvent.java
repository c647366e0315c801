/*
 * Carries a single MMessage, set at construction and replaceable through the setter.
 */
package com.elritra.ailove.bean;

import com.elritra.ailove.db.model.MMessage;

public class FileErrorEvent {
    private MMessage mMessage;

    public FileErrorEvent(MMessage message) {
        this.mMessage = message;
    }

    public MMessage getmMessage() {
        return mMessage;
    }

    public void setmMessage(MMessage mMessage) {
        this.mMessage = mMessage;
    }
}
