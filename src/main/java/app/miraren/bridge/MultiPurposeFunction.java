/*
 * Groups many unrelated single-method callbacks into one class, so that shared instances, one per
 * kind value, can be passed wherever those interfaces are expected. Only create, buildSources,
 * apply and test read kind; the other callbacks act the same for every instance. The callbacks
 * cover codec scoring, HTTP authentication, media extractor lists, a device-type label,
 * remote-config continuations, a one-time monitoring start, queued storage work, and small
 * conversions and string checks.
 */
package app.miraren.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.miraren.core.database.MirarenCoreDatabase;

import appcontext.ClockSource;
import crashguard.CrashGuard;
import events.EventCallback;
import extractors.ExtractorSource;
import extractors.ExtractorTemplate;
import monitoring.MonitoringScheduler;
import monitoring.MonitoringStarter;
import platform.VersionInfo;
import sdk.SdkStatus;
import segments.SegmentExtractor;
import storage.Storage;
import storage.StorageRunnable;
import streams.StreamExtractor;
import tasks.OnSuccessListener;
import tasks.ResultContinuation;
import tasks.Task;
import tasks.Tasks;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.mopub.common.UrlAction;
import com.mopub.mobileads.BaseWebView;
import com.mopub.mobileads.FullscreenAdController;
import com.mopub.mobileads.MoPubWebViewController;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.UserChatItem;
import com.dordavel.channel.plugin.android.activity.webview.WebViewAttachmentModule;
import com.dordavel.channel.plugin.android.antlr.TextBlockLexer;
import com.dordavel.channel.plugin.android.enumerate.DayOfWeekType;
import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;
import com.dordavel.com.annimon.stream.function.Function;
import com.dordavel.com.annimon.stream.function.Predicate;
import com.dordavel.com.annimon.stream.function.ToIntFunction;
import com.dordavel.com.google.android.exoplayer2.extractor.Extractor;
import com.dordavel.com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.dordavel.com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.dordavel.org.antlr.v4.runtime.CommonTokenStream;

import io.channel.okhttp3.Authenticator;
import io.channel.okhttp3.Request;
import io.channel.okhttp3.Response;
import io.channel.okhttp3.Route;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Shared stateless callbacks; {@link #kind} selects the behaviour where one interface method
 * serves several uses.
 */
public final class MultiPurposeFunction implements
    OnSuccessListener,
    com.facebook.internal.r_2.a_2,
    ExtractorSource,
    MediaCodecUtil.f,
    VersionInfo.ContextReader,
    EventCallback,
    ResultContinuation,
    MoPubWebViewController.WebViewCacheListener,
    ToIntFunction,
    Predicate,
    Function,
    ExtractorsFactory,
    Authenticator {

  /**
   * Prebuilt instances, one per kind, so callers share them instead of allocating.
   */
  public static final MultiPurposeFunction DEFAULT_INSTANCE = new MultiPurposeFunction(0);

  public static final MultiPurposeFunction SECOND_INSTANCE = new MultiPurposeFunction(1);

  public static final MultiPurposeFunction THIRD_INSTANCE = new MultiPurposeFunction(2);

  public static final MultiPurposeFunction FIFTH_INSTANCE = new MultiPurposeFunction(4);

  public static final MultiPurposeFunction SIXTH_INSTANCE = new MultiPurposeFunction(5);

  public static final MultiPurposeFunction SEVENTH_INSTANCE = new MultiPurposeFunction(6);

  public static final MultiPurposeFunction EIGHTH_INSTANCE = new MultiPurposeFunction(7);

  public static final MultiPurposeFunction NINTH_INSTANCE = new MultiPurposeFunction(8);

  public static final MultiPurposeFunction TENTH_INSTANCE = new MultiPurposeFunction(9);

  public static final MultiPurposeFunction ELEVENTH_INSTANCE = new MultiPurposeFunction(10);

  public static final MultiPurposeFunction TWELFTH_INSTANCE = new MultiPurposeFunction(11);

  public static final MultiPurposeFunction THIRTEENTH_INSTANCE = new MultiPurposeFunction(12);

  public static final MultiPurposeFunction FOURTEENTH_INSTANCE = new MultiPurposeFunction(13);

  public static final MultiPurposeFunction FIFTEENTH_INSTANCE = new MultiPurposeFunction(14);

  public static final MultiPurposeFunction SIXTEENTH_INSTANCE = new MultiPurposeFunction(15);

  public static final MultiPurposeFunction SEVENTEENTH_INSTANCE = new MultiPurposeFunction(16);

  public static final MultiPurposeFunction EIGHTEENTH_INSTANCE = new MultiPurposeFunction(17);

  public static final MultiPurposeFunction NINETEENTH_INSTANCE = new MultiPurposeFunction(18);

  /**
   * Picks the branch in create and buildSources (4 or other), apply (8, 14, 15 or other) and test
   * (12 or other).
   */
  public final int kind;

  public MultiPurposeFunction(int kind) { this.kind = kind; }

  @Override
  public int a(Object o) {
    com.google.android.exoplayer2.mediacodec.c_2 codecInfo =
        (com.google.android.exoplayer2.mediacodec.c_2) o;
    Pattern pattern = MediaCodecUtil.a;
    // Scores 1 when the string in codecInfo.a starts with "OMX.google", otherwise 0.
    return codecInfo.a.startsWith("OMX.google") ? 1 : 0;
  }

  @Override
  public Request authenticate(Route route, Response response) throws IOException {
    // The returned request comes straight from a_2.a; any IOException it throws propagates.
    return io.channel.okhttp3.a_2.a(route, response);
  }

  @Override
  public ExtractorTemplate[] create(Uri uri, Map map) {
    // Both branches call buildSources, which checks kind itself; uri and map are ignored.
    switch (kind) {
      default:
        return this.buildSources();
      case 4:
        return this.buildSources();
    }
  }

  @Override
  public String read(Object o) {
    Context context = (Context) o;
    int i = Build.VERSION.SDK_INT;
    // Checks features in a fixed order and returns the first match: television gives "tv", watch
    // gives "watch", automotive gives "auto" only from API 23, and embedded gives "embedded" only
    // from API 26; otherwise it returns an empty string. A device reporting both television and
    // watch yields "tv", and an automotive device on API 22 yields the empty string.
    return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : (context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (!(i >= 23) || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? (!(i >= 26) || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "" : "embedded") : "auto"));
  }

  @Override
  public Task then(Object o) {
    com.google.firebase.remoteconfig.internal.a_2.a_3 response =
        (com.google.firebase.remoteconfig.internal.a_2.a_3) o;
    // Completes at once with a null result whatever the response holds; a non-matching object
    // still fails the cast.
    return Tasks.forResult(null);
  }

  public ExtractorTemplate[] buildSources() {
    switch (kind) {
      case 4:
        // Each call builds a new array, so callers may keep or change it.
        return new ExtractorTemplate[] {new SegmentExtractor(0, -9223372036854775807L)};
      default:
        return new ExtractorTemplate[] {new StreamExtractor()};
    }
  }

  /** Starts the periodic check once; failures are passed to the crash guard. */
  @Override
  public void f(boolean z) {
    // Only true starts anything; the whole check runs under the MonitoringStarter class lock, so
    // concurrent calls are serialized.
    if (z) {
      MonitoringStarter starter = MonitoringStarter.INSTANCE;
      Class<MonitoringStarter> starterClass = MonitoringStarter.class;
      synchronized (starterClass) {
        if (CrashGuard.isCrashing(starterClass)) {
          return;
        }
        try {
          // getAndSet makes scheduling happen at most once per process; the flag is set before
          // initialization, so a throw after this still leaves later calls returning here.
          if (MonitoringStarter.started.getAndSet(true)) {
            return;
          }
          SdkStatus status = SdkStatus.INSTANCE;
          if (SdkStatus.isInitialized()) {
            MonitoringStarter.initialize();
          }
          MonitoringScheduler scheduler = MonitoringScheduler.INSTANCE;
          if (CrashGuard.isCrashing(MonitoringScheduler.class)) {
            return;
          }
        } catch (Throwable e) {
          CrashGuard.handleThrowable(e, starterClass);
          return;
        }
        try {
          // Runs pollTask immediately and then every 500 ms.
          MonitoringScheduler.executor.scheduleAtFixedRate(
              MonitoringScheduler.pollTask, 0L, 500, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
          // A failure is reported against MonitoringScheduler, and if reporting itself throws,
          // against the starter.
          try {
            CrashGuard.handleThrowable(e, MonitoringScheduler.class);
          } catch (Throwable inner) {
            CrashGuard.handleThrowable(inner, starterClass);
          }
        }
      }
    }
  }

  @Override
  public Object proceed(Task task) {
    ExecutorService VOID_EXECUTOR = NotificationPipeline.executor;
    // Fetches storage for the application context; null throws NullPointerException before
    // anything is queued, and the task argument is not read.
    Storage n = Storage.getInstance(ClockSource.applicationContext);
    Objects.requireNonNull(n);
    MirarenCoreDatabase.k.execute(new StorageRunnable(n, 0));
    return null;
  }

  @Override
  public Object apply(Object object) {
    switch (kind) {
      case 8:
        // Returns the array unchanged; any other type throws ClassCastException.
        return (byte[]) object;
      case 14:
        return ((DayOfWeekType) object).getString();
      case 15:
        // Wraps the lexer in a new token stream on every call.
        return new CommonTokenStream((TextBlockLexer) object);
      default:
        // Every kind other than 8, 14 and 15 lands here and needs a String.
        return AbsVideoPlayerView.c((String) object);
    }
  }

  @Override
  public int applyAsInt(Object value) {
    // Unboxes the Integer; a null value throws NullPointerException.
    return (Integer) value;
  }

  @Override
  public Extractor[] createExtractors() {
    // Same extractors for every kind.
    return FlvExtractor.a();
  }

  @Override
  public void onReady(BaseWebView view) {
    EnumSet<UrlAction> actions = FullscreenAdController.x;
  }

  @Override
  public boolean test(Object o) {
    switch (kind) {
      default:
        // Kind 12 checks with UserChatItem.a, every other kind with WebViewAttachmentModule.a.
        return WebViewAttachmentModule.a((String) o);
      case 12:
        return UserChatItem.a((String) o);
    }
  }
}
