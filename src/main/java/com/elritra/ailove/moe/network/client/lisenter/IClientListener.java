/*
 * Lets a listener be told when the client connects successfully.
 */
package com.elritra.ailove.moe.network.client.lisenter;

public interface IClientListener {
   void connectSuccess();
}
