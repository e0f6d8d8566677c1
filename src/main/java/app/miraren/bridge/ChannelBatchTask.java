/*
 * Creates the given notification channels one by one on API 26 and later, waiting for each
 * creation before submitting the next, and returns null; on older versions it does nothing.
 */
package app.miraren.bridge;

import android.os.Build;

import channelmodels.ChannelConfig;
import tasks.Tasks;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class ChannelBatchTask
    implements Callable {

  public final List channels;

  public ChannelBatchTask(List channels) { this.channels = channels; }

  @Override
  public final Object call() throws InterruptedException, ExecutionException {
    List list = this.channels;
    if (Build.VERSION.SDK_INT >= 26) {
      for (ChannelConfig channel : (List<ChannelConfig>) list) {
        // An exception from await ends the loop and leaves later channels uncreated.
        Tasks.await(Tasks.call(ChannelManager.executor, new ChannelCreateTask(channel, 0)));
      }
    }
    return null;
  }
}
