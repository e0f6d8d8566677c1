/*
 * Holds a single integer kind and implements many callback interfaces, with shared instances kept
 * in static fields. Only accept and apply look at kind; every other method behaves the same for
 * each instance. apply pulls a value out of its input, such as records, a key, a user's popup chat
 * id or id, parsed text or a lowercased string, or passes a Long to AttachmentVideoPlayerView.
 * accept either triggers a DRM dispatcher or hands a MessageContentView to BaseMessageHolder. The
 * remaining methods log a failed notification task, start EventTracker, parse JSON values, chain a
 * task, or supply extractor arrays.
 */
package app.miraren.bridge;

import android.net.Uri;
import android.util.JsonReader;

import app.miraren.core.Logger;

import campaignproto.RecordList;

import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageContentView;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.BaseMessageHolder;
import com.dordavel.channel.plugin.android.antlr.TextBlockParser;
import com.dordavel.channel.plugin.android.model.repo.MessagesRepo;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.view.video_player.AttachmentVideoPlayerView;
import com.dordavel.com.annimon.stream.function.Consumer;
import com.dordavel.com.annimon.stream.function.Function;
import com.dordavel.com.annimon.stream.function.Predicate;
import com.dordavel.com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.dordavel.com.google.android.exoplayer2.extractor.Extractor;
import com.dordavel.com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.dordavel.com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.dordavel.com.google.android.exoplayer2.util.EventDispatcher;

import containers.ContainerExtractor;

import extractors.ExtractorSource;
import extractors.ExtractorTemplate;

import jsonreading.JsonValues;

import lifecycle.LifecycleHook;

import listeners.EventFlags;
import listeners.ListenerGroup;
import listeners.ValueSink;

import perftrace.SessionEntry;

import playback.PlaybackListener;

import references.ReleaseHooks;

import results.ResultValue;

import tasks.TaskContext;
import app.miraren.bridge.TaskDispatcher;

import tracking.EventTracker;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class KindDispatcher implements sf.c_2, sf.e, com.facebook.internal.r_2.a_2, ListenerGroup.FinishedEvent, ValueSink, com.google.android.exoplayer2.drm.c_2.b_2, ExtractorSource, JsonValues.ValueReader, mo.c_2, LifecycleHook, TaskDispatcher, Function, Consumer, Predicate, EventDispatcher.Event, ExtractorsFactory {

  /**
   * No shared instance exists for kinds 4 or 7. Kind 4 is the only kind that accept treats
   * differently, so a kind-4 instance must be built with the constructor.
   */
  public static final KindDispatcher kind0 = new KindDispatcher(0);
  public static final KindDispatcher kind1 = new KindDispatcher(1);
  public static final KindDispatcher kind2 = new KindDispatcher(2);
  public static final KindDispatcher kind3 = new KindDispatcher(3);
  public static final KindDispatcher kind5 = new KindDispatcher(5);
  public static final KindDispatcher kind6 = new KindDispatcher(6);
  public static final KindDispatcher kind8 = new KindDispatcher(8);
  public static final KindDispatcher kind9 = new KindDispatcher(9);
  public static final KindDispatcher kind10 = new KindDispatcher(10);
  public static final KindDispatcher kind11 = new KindDispatcher(11);
  public static final KindDispatcher kind12 = new KindDispatcher(12);
  public static final KindDispatcher kind13 = new KindDispatcher(13);
  public static final KindDispatcher kind14 = new KindDispatcher(14);
  public static final KindDispatcher kind15 = new KindDispatcher(15);
  public static final KindDispatcher kind16 = new KindDispatcher(16);
  public static final KindDispatcher kind17 = new KindDispatcher(17);
  public static final KindDispatcher kind18 = new KindDispatcher(18);
  public static final KindDispatcher kind19 = new KindDispatcher(19);

  public final int kind;

  public KindDispatcher(int kind){
    this.kind = kind;
  };

  @Override // extractors.ExtractorSource
  public ExtractorTemplate[] buildExtractors(Uri uri, Map map) {
    return createExtractorArray();
  }

  @Override // sf.c_2
  public final void c(TaskContext task) {
    ExecutorService executor = ExecutorHolder.executor;
    // Only failures are logged, with the task's error as the throwable; a successful task produces
    // no output.
    if (!task.succeeded()) {
      Logger.e("MirarenAlarmManager", "Failed to display notification", task.getError());
    }
  }

  @Override
  public TaskContext d(Object obj) {
    // The cast is the only use of the input, so a value that is not a ResultValue throws
    // ClassCastException.
    ResultValue input = (ResultValue) obj;
    return sf.j_2.f(null);
  }

  @Override
  public void f(boolean enabled) {
    // A false argument does nothing, so this method never turns tracking off.
    if (enabled) {
      EventTracker tracker = EventTracker.INSTANCE;
      // Skipped while CrashGuard reports EventTracker as crashing. The flag is set before start,
      // so it stays true if start throws. Any Throwable from either step goes to CrashGuard
      // instead of propagating to the caller.
      if (!safety.CrashGuard.isCrashing(EventTracker.class)) {
        try {
          EventTracker.enabled = true;
          tracker.start();
        } catch (Throwable throwable) {
          safety.CrashGuard.report(throwable, EventTracker.class);
        }
      }
    }
  }

  public ExtractorTemplate[] createExtractorArray() {
    return new ExtractorTemplate[]{new ContainerExtractor(0)};
  }

  @Override
  public void onSuccess(Object obj) {
    TaskContext task = (TaskContext) obj;
    ExecutorService executor = NotificationPipeline.executor;
    // Chains the shared MultiPurposeFunction.DEFAULT_INSTANCE onto the incoming task.
    task.chain(MultiPurposeFunction.DEFAULT_INSTANCE);
  }

  @Override // jsonreading.JsonValues.ValueReader
  public Object read(JsonReader jsonReader) {
    // Each value is read through JsonValues.parse, so nested values follow that method's rules.
    return JsonValues.parse(jsonReader);
  }

  @Override
  public void accept(Object obj) {
    // Only kind 4 treats obj as a DRM dispatcher. Every other kind, including every shared
    // instance, casts obj to MessageContentView.
    switch (this.kind) {
      case 4:
        com.google.android.exoplayer2.drm.b_2.a_2 dispatcher = (com.google.android.exoplayer2.drm.b_2.a_2) obj;
        dispatcher.a();
        break;
      default:
        BaseMessageHolder.b((MessageContentView) obj);
        break;
    }
  }

  @Override
  public Object apply(Object obj) {
    // Kinds 8, 9, 11, 14, 15 and 16 each read one value from a typed input; for example, kind 16
    // given "AbC" returns "abc" using the default locale. Every other kind, such as kind 0, casts
    // its input to Long and returns AttachmentVideoPlayerView.f of it.
    switch (this.kind) {
      case 8:
        return ((RecordList) obj).getRecords();
      case 9:
        return ((SessionEntry) obj).getKey();
      case 11:
        return ((User) obj).getPopUpChatId();
      case 14:
        return ((User) obj).getId();
      case 15:
        return ((TextBlockParser.VariableFallbackContext) obj).getText();
      case 16:
        return ((String)obj).toLowerCase();
      default:
        return AttachmentVideoPlayerView.f((Long) obj);
    }
  }

  @Override // com.dordavel.com.annimon.stream.function.Predicate
  public boolean test(Object obj) {
    // Ignores kind; every instance delegates the check to MessagesRepo.a for the message.
    return MessagesRepo.a((Message) obj);
  }

  @Override
  public void release() {
    int i = ReleaseHooks.marker;
  }

  // From interface ExtractorsFactory
  @Override
  public Extractor[] createExtractors() {
    // Supplies the extractors from PsExtractor.a, unlike buildExtractors, which returns a
    // ContainerExtractor.
    return PsExtractor.a();
  }

  @Override // com.dordavel.com.google.android.exoplayer2.util.EventDispatcher.Event
  public void sendTo(Object obj) {
    ((DefaultDrmSessionEventListener) obj).onDrmSessionAcquired();
  }

  /**
   * The only effect is the cast: a muxer that is not a PlaybackListener throws ClassCastException,
   * and metric is not read.
   */
  @Override
  public void e(Object muxer, EventFlags metric) {
    PlaybackListener mux = (PlaybackListener) muxer;
  }

}
