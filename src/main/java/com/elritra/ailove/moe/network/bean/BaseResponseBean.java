/*
 * Abstract base holding one private action field, with no accessor.
 */
package com.elritra.ailove.moe.network.bean;

public abstract class  BaseResponseBean {
    private String action;

}
