/*
 * Empty class; NettyClient's explicit import of Netty's Bootstrap shadows it there.
 */
package com.elritra.ailove.moe.network.client;

public class Bootstrap {
}
