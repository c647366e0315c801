/*
 * Wraps one MGroup, given to the constructor and replaceable through the setter.
 */
package com.elritra.ailove.bean;

import com.elritra.ailove.db.model.MGroup;

public class TopMessage {

    private MGroup mGroup;

    public MGroup getmGroup() {
        return mGroup;
    }

    public void setmGroup(MGroup mGroup) {
        this.mGroup = mGroup;
    }

    public TopMessage(MGroup group) {
        this.mGroup = group;
    }
}
