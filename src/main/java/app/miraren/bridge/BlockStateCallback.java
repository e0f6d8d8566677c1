/*
 * Takes the bundle delivered to this BundleCodec callback and posts it on the Events bus as a
 * BlockStateEvent. The event also carries the type and blocked flag captured at construction, and
 * the pending ResultCompleter wrapped for the event's handler.
 */
package app.miraren.bridge;

import android.os.Bundle;

import app.miraren.core.BlockStateBroadcastReceiver;
import app.miraren.core.event.BlockStateEvent;

import futures.ResultCompleter;

import notifications.BundleCodec;
import notifications.Events;

public final class BlockStateCallback implements BundleCodec.Callback {

  public final ResultCompleter callback;
  public final int type;
  public final boolean flag;

  public final void onResult(Object obj) {
    ResultCompleter callback = this.callback;
    int type = this.type;
    boolean blocked = this.flag;
    Bundle channelModels = (Bundle) obj;
    int i = BlockStateBroadcastReceiver.a;
    // The completer is not settled in this method. It travels inside the event, wrapped together
    // with the argument 0.
    com.dordavel.channel.plugin.android.b_2 arrayMapCallback = new com.dordavel.channel.plugin.android.b_2(callback, 0);
    Events.post(new BlockStateEvent(type, channelModels, blocked, arrayMapCallback));
  }

  public BlockStateCallback(ResultCompleter callback, int type, boolean flag) {
    this.callback = callback;
    this.type = type;
    this.flag = flag;
  }
}
