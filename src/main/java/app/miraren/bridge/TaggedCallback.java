/*
 * Adapter that binds one receiver to many callback interfaces, with an integer kind choosing among
 * alternatives in accept and test. It decides campaign eligibility against a clock and time
 * windows, clears dropped-event rows and stamps the upload time inside a database function,
 * forwards task outcomes to a method-call result, counts down a latch, and turns upload progress
 * into a percentage. Remaining methods forward to static helpers on chat, message parsing and
 * video player classes.
 */
package app.miraren.bridge;

import android.database.sqlite.SQLiteDatabase;

import app.miraren.core.interfaces.MethodCallResult;

import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.AbsMessageTextView;
import com.dordavel.channel.plugin.android.activity.lounge.contract.LoungeContract;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.util.message.MessageParser;
import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;
import com.dordavel.com.annimon.stream.function.Consumer;
import com.dordavel.rx.functions.Action4;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import campaigncache.CampaignData;
import campaignproto.EventRecord;
import campaigns.CampaignState;
import campaigns.EligibilityChecker;
import eventstore.MetricsStore;
import flags.ChannelFlags;
import reactive.Condition;
import tasks.OnCompleteListener;
import tasks.TaskContext;
import tasks.TaskContinuation;
import threading.ThreadPools;
import time.Clock;
import transfer.TransferBody;
import transportencoding.WireEncoding;
import upload.UploadJob;
import upload.UploadRequest;
import upload.Uploader;

/**
 * Callback adapter bound to a single receiver; {@code kind} selects the behaviour of
 * {@link #test} and {@link #accept}.
 */
public final class TaggedCallback
        implements OnCompleteListener, MetricsStore.DatabaseFunction, TransferBody.ProgressListener,
                   TaskContinuation, Condition, Consumer, Action4 {

    /**
     * accept uses 7, 8, 10 and a default branch; test uses 5 and a default branch; other methods
     * ignore it.
     */
    public final int kind;
    public final Object target;

    public TaggedCallback(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void call(final Object a1, final Object a2, final Object a3, final Object a4) {
        ((LoungeContract.View) target).onChatsChange((List) a1, (Integer) a2, (Integer) a3, (Integer) a4);
    }

    @Override
    public void accept(final Object o) {
        switch (kind) {
            // Copies the queue's current contents into the target list; addAll leaves the queue
            // itself unchanged.
            case 7: ((List) target).addAll((Queue) o); return;
            case 8: AbsMessageTextView.a((AbsMessageTextView) target, (Button) o); return;
            case 10: MessageParser.a((MessageParser) target, (String) o); return;
            // Any other kind treats target as a Long and passes it with the string to the video
            // player helper.
            default: AbsVideoPlayerView.a((Long) target, (String) o); return;
        }
    }

    @Override
    public boolean test(final Object t) {
        switch (kind) {
            case 5: {
                // A campaign stays eligible until its expiry; without one (0) it lives one day
                // after the on-disk cache file was last modified.
                final EligibilityChecker checker = (EligibilityChecker) target;
                final CampaignData campaign = (CampaignData) t;
                final long expiry = campaign.getExpiryMillis();
                final long clock = checker.clock.now();
                final File f = new File(checker.application.getApplicationContext().getFilesDir(), "fiam_eligible_campaigns_cache_file");
                // Comparisons are strict: with expiry 5000, a clock of 4000 is eligible and 5000
                // is not. A missing cache file counts as eligible.
                if (expiry != 0L) return clock < expiry;
                if (!f.exists()) return true;
                // E.g. a file last modified at 1000 keeps the campaign eligible until the clock
                // reaches 1000 + 86,400,000 ms.
                return clock < TimeUnit.DAYS.toMillis(1L) + f.lastModified();
            }
            default: {
                final CampaignState host = (CampaignState) target;
                final EventRecord event = (EventRecord) t;

                // An active schedule override lets every event pass without looking at its
                // windows.
                if (host.scheduleOverride.active) {
                    return true;
                }

                final Clock clock = host.clock;
                final long start;
                final long end;
                // The payload type selects which window applies; a type matching neither flag is
                // rejected.
                if (ChannelFlags.matches(event.getPayloadType(), 1)) {
                    start = event.getPrimaryWindow().getStartMillis();
                    end = event.getPrimaryWindow().getEndMillis();
                } else if (ChannelFlags.matches(event.getPayloadType(), 2)) {
                    start = event.getSecondaryWindow().getStartMillis();
                    end = event.getSecondaryWindow().getEndMillis();
                } else {
                    return false;
                }

                final long now = clock.now();
                // Both bounds are exclusive: for a window from 100 to 200, now 100 and now 200
                // fail while 150 passes.
                return now > start && now < end;
            }
        }
    }

    @Override
    public Object apply(final Object t) {
        final MetricsStore store = (MetricsStore) target;
        final SQLiteDatabase database = (SQLiteDatabase) t;
        final WireEncoding encoding = MetricsStore.encoding;
        // Deletes every dropped-event row, then writes the store clock's current time as
        // last_metrics_upload_ms; the function returns null.
        database.compileStatement("DELETE FROM log_event_dropped").execute();
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
        return null;
    }

    @Override
    public void onComplete(final TaskContext task) {
        final MethodCallResult mcr = (MethodCallResult) target;
        if (task.isSuccessful()) {
            // Success passes a null error and the task's Void result; failure passes the task's
            // exception and a null result.
            mcr.onComplete(null, (Void) task.getResult());
        } else {
            mcr.onComplete(task.getException(), null);
        }
    }

    @Override
    public Object then(final TaskContext task) {
        final CountDownLatch latch = (CountDownLatch) target;
        final ExecutorService executor = ThreadPools.executor;
        // Counts down one latch permit whatever the task's outcome; the continuation returns null.
        latch.countDown();
        return null;
    }

    @Override
    public void onProgress(final long totalBytes, final long bytesSent, final long chunkTransferTimeMs) {
        final UploadRequest req = (UploadRequest) target;
        final Uploader.ProgressCallback listener = req.progressCallback;
        // Progress is dropped when the request has no callback.
        if (listener != null) {
            // A total of -1 or 0 gives a percent of -1 instead of dividing; e.g. 250 of 1000 bytes
            // gives 25.0.
            final float percent = (totalBytes != -1L && totalBytes != 0L)
                    ? (bytesSent * 100f) / totalBytes : -1f;
            ((UploadJob.ProgressHandler) listener).onProgress(totalBytes, bytesSent, percent);
        }
    }

}
