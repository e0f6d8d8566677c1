/*
 * Small adapter that holds two values, owner and argument, and reads them differently in each
 * interface method it implements. apply appends a record to a RecordList, writes the new list to
 * the record store and chains follow-up work. onComplete either fails a ResultCompleter or passes
 * a fetched bundle on to a BlockStateCallback. test negates an ActionStore match, and c forwards a
 * finished task to the Firebase config module with a Promise. Each method casts both fields, so an
 * instance only works through the method whose types it was built with.
 */
package app.miraren.bridge;

import android.os.Bundle;

import androidx.work.ListenableWorker;

import app.miraren.core.BlockStateBroadcastReceiver;
import app.miraren.core.Logger;
import app.miraren.core.interfaces.MethodCallResult;

import app.binding.TaskRunnerDispatch;

import campaign.ActionStore;
import campaign.CampaignEntry;
import campaign.RecordStore;
import campaign.StateSnapshot;

import campaignmodel.Registry;

import campaignproto.Gettable;
import campaignproto.RecordList;

import com.facebook.react.bridge.Promise;

import functions.ValueConsumer;

import futures.ResultCompleter;

import io.invertase.firebase.config.ReactNativeFirebaseConfigModule;

import notifications.BundleCodec;

import tasks.TaskContext;

import java.util.Objects;

public final class CallbackAdapter implements MethodCallResult, com.facebook.internal.g0_2.b_2, mo.c_2, ValueConsumer, sf.c_2 {

  public final Object owner;
  public final Object argument;

  public CallbackAdapter(Object owner, Object argument) {
    this.owner = owner;
    this.argument = argument;
  }

  @Override
  public Object apply(Object o) {
    // owner must be a RecordStore and argument a Gettable here; any other pair throws
    // ClassCastException.
    RecordStore recordStore = (RecordStore) this.owner;
    Gettable gettable = (Gettable) this.argument;
    RecordList records = (RecordList) o;
    RecordList emptyRecords = RecordStore.emptyRecords;
    Objects.requireNonNull(recordStore);
    // A new list is built from a builder seeded with the incoming records plus the one Gettable.
    // The resulting updated list is what gets stored and handed to the TaskRunnerDispatch chained
    // after the store call.
    com.google.protobuf.n_2.a_2 builder = RecordList.newBuilder(records);
    builder.r();
    RecordList.addRecord((RecordList) builder.b, gettable);
    RecordList updated = (RecordList) builder.p();
    return recordStore.store.b(updated).d(new TaskRunnerDispatch(recordStore, updated, 1));
  }

  @Override
  public void onComplete(Exception e, Object result) {
    ResultCompleter callback = (ResultCompleter) this.owner;
    BundleCodec.Callback blockStateCallback = (BundleCodec.Callback) this.argument;
    Bundle bundle = (Bundle) result;
    int i = BlockStateBroadcastReceiver.a;
    // On error the completer is set to a ListenableWorker.Result instance and the
    // BlockStateCallback is never invoked, so no BlockStateEvent is posted. Without an error the
    // bundle goes straight to that callback, which requires argument to be a BlockStateCallback.
    if (e != null) {
      Logger.e(
          "BlockState", "Failed getting channel or channel group bundle, received error: ", e);
      callback.set(new ListenableWorker.Result.c_2());
    } else {
      ((BlockStateCallback) blockStateCallback).onResult(bundle);
    }
  }

  @Override
  public boolean test(Object o) {
    ActionStore actionStore = (ActionStore) this.owner;
    Registry registry = (Registry) this.argument;
    CampaignEntry entry = (CampaignEntry) o;
    StateSnapshot stateSnapshot = ActionStore.defaultSnapshot;
    // True exactly when matches reports false for this entry against the registry, so entries that
    // do match are the ones rejected.
    return !actionStore.matches(entry, registry);
  }

  @Override // sf.c_2
  public final void c(TaskContext it) {
    // owner must be the config module and argument its Promise; the task is passed on unchanged.
    ReactNativeFirebaseConfigModule.f((ReactNativeFirebaseConfigModule) this.owner, (Promise) this.argument, it);
  }
}
