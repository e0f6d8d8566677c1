/*
 * On success, unless kind is 1, queues a StorageListRunnable over the held items on the executor
 * MirarenCoreDatabase.k; the completed task is not read and the result is always null.
 */
package app.miraren.bridge;

import app.miraren.core.database.MirarenCoreDatabase;

import appcontext.ClockSource;
import storage.Storage;
import storage.StorageListRunnable;
import tasks.OnSuccessListener;
import tasks.Task;

import java.util.List;
import java.util.Objects;

public final class DatabaseWriteTask
    implements OnSuccessListener {

  public final int kind;
  public final List items;

  public DatabaseWriteTask(int kind, List items) {
    this.kind = kind;
    this.items = items;
  }

  @Override
  public final Object proceed(Task task) {
    int kind = this.kind;
    List items = this.items;
    switch (kind) {
      case 1:
        // Kind 1 writes nothing.
        break;
      default:
        Storage n = Storage.getInstance(ClockSource.applicationContext);
        Objects.requireNonNull(n);
        // Queued, not run, so the write may finish after proceed returns.
        MirarenCoreDatabase.k.execute(new StorageListRunnable(n, items, 0));
        break;
    }
    return null;
  }
}
