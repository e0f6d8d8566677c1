/*
 * Adapter whose two untyped fields, a receiver and one captured argument, are cast differently for
 * each interface method. The continuation path turns a stored notification record from a completed
 * task into a displayable notification, falling back to bytes kept in the work input data, and
 * completes the worker result with success when nothing can be shown. The mapper path assembles a
 * reactive chain that picks a limit counter out of a state snapshot. The guarded section records
 * dropped-event counts, and the two remaining callbacks forward to static helpers of a text
 * message view and a chat screen.
 */
package app.miraren.bridge;

import android.os.Bundle;
import android.text.SpannableStringBuilder;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import app.miraren.core.Logger;
import app.miraren.core.model.NotificationModel;

import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.listener.OnIconButtonClickListener;
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;
import com.dordavel.com.annimon.stream.function.IndexedConsumer;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import campaigns.ActionStore;
import campaigns.LimitCounter;
import campaigns.StateSnapshot;
import concurrent.ResultCompleter;
import lambdas.TaggedHandler;
import limits.Registry;
import maybe.FallbackStage;
import maybe.FilterStage;
import maybe.MapStage;
import maybe.ResumeStage;
import maybe.ValueSource;
import metrics.DroppedEvent;
import notificationstore.BundleCodec;
import notificationstore.StoredNotification;
import reactive.Mapper;
import rxhooks.AssemblyHooks;
import sync.Guard;
import tasks.TaskContext;
import tasks.TaskContinuation;
import uploadrun.UploadRunner;

/**
 * Callback adapter holding a bound receiver ({@code service}) and one captured value
 * ({@code arguments}).
 */
public final class NotificationWorkRunner
        implements TaskContinuation, Guard.Section, Mapper, OnIconButtonClickListener, IndexedConsumer {

    /**
     * Receiver whose type depends on the invoked method: UploadRunner, ActionStore,
     * SpannableStringBuilder, ChatActivity or the work input Data.
     */
    public final Object service;
    /**
     * Captured value whose type depends on the invoked method: a map of drop counts, a Registry
     * limit, a Block, a Message or a ResultCompleter.
     */
    public final Object arguments;

    public NotificationWorkRunner(final Object service, final Object arguments) {
        this.service = service;
        this.arguments = arguments;
    }

    @Override
    public Object execute() {
        final UploadRunner runner = (UploadRunner) service;
        final Map drops = (Map) arguments;
        // Each entry's Integer value is the dropped count and its String key is passed as the last
        // argument; e.g. an entry with value 3 records three drops under the invalid-payload
        // reason for that key. A value that is not an Integer fails the cast.
        for (final Map.Entry entry : (Set<Map.Entry>) drops.entrySet()) {
            runner.store.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    // Looks up the stored counter for the limit (or a new one), keeps it only if it passes the
    // check, falls back to a new counter and maps the result.
    @Override
    public Object apply(final Object snapshot) {
        final ActionStore store = (ActionStore) service;
        final Registry limit = (Registry) arguments;
        final StateSnapshot core = (StateSnapshot) snapshot;
        final StateSnapshot empty = ActionStore.emptyState;
        // newCounter() is evaluated even when the snapshot already holds the key, and
        // requireNonNull rejects a null stored value before it enters the chain.
        final LimitCounter stored = core.getOrDefault(limit.key(), store.newCounter());
        Objects.requireNonNull(stored, "The item is null");
        final ValueSource storedSource = new ValueSource<>(stored);
        final LimitCheck check = new LimitCheck(store, limit);
        final FilterStage filtered = new FilterStage<>(storedSource, check);
        final LimitCounter fresh = store.newCounter();
        final ValueSource freshSource = new ValueSource<>(fresh);
        // If the check filters out the stored counter, the chain emits the fresh counter instead,
        // so the map stage still receives a counter.
        final FallbackStage fallback = new FallbackStage<>(filtered, freshSource);
        final TaggedHandler handler = new TaggedHandler(core, limit, 3);
        final MapStage mapped = new MapStage<>(fallback, handler);
        final LimitFinisher finisher = new LimitFinisher(store);
        // LimitFinisher is attached as the resume handler of the mapped chain before the result
        // passes through the assembly hooks.
        return AssemblyHooks.wrap(new ResumeStage<>(mapped, finisher, false));
    }

    @Override
    public void accept(final int index, final Object block) {
        // Forwards the builder, the parent block, the index supplied by the indexed iteration and
        // the current block to the text view helper.
        TextMessageView.f((SpannableStringBuilder) service, (Block) arguments, index, (Block) block);
    }

    @Override
    public void onButtonClick() {
        ChatActivity.a((ChatActivity) service, (Message) arguments);
    }

    @Override
    public Object then(final TaskContext context) {
        final Data inputData = (Data) service;
        final ResultCompleter completer = (ResultCompleter) arguments;
        // The result is read without checking isSuccessful; a null record and a record with null
        // notification bytes both take the fallback branch below.
        final StoredNotification stored = (StoredNotification) context.getResult();
        Bundle triggerBundle = null;
        byte[] notificationBytes;
        if (stored == null || (notificationBytes = stored.notification) == null) {
            // Fall back to the notification bytes kept in the work input data.
            final Object raw = inputData.mValues.get("notification");
            // androidx.work.Data keeps byte arrays as boxed Byte[], so they are unboxed here one
            // element at a time; any other type, or no entry, leaves no bytes.
            if (raw instanceof Byte[]) {
                final Byte[] boxed = (Byte[]) raw;
                notificationBytes = new byte[boxed.length];
                for (int i = 0; i < boxed.length; i++) {
                    notificationBytes[i] = boxed[i];
                }
            } else {
                notificationBytes = null;
            }
            if (notificationBytes == null) {
                Logger.w("NotificationManager",
                        "Attempted to handle doScheduledWork but no notification data was found.");
                // With no bytes there is nothing to display, so the worker still completes as
                // success and the continuation returns null.
                completer.set(new ListenableWorker.Result.Success());
                return null;
            }
            // Reaching this point means the fallback bytes were found, so display continues from
            // them.
            Logger.w("NotificationManager",
                    "The trigger notification was created using an older version, please consider recreating the notification.");
        }
        final NotificationModel model = new NotificationModel(BundleCodec.fromBytes(notificationBytes));
        // The trigger bundle comes only from the stored record; when the record is null or has no
        // trigger bytes, triggerBundle stays null.
        final byte[] triggerBytes = stored != null ? stored.trigger : null;
        if (triggerBytes != null) {
            triggerBundle = BundleCodec.fromBytes(triggerBytes);
        }
        // The continuation's value is whatever NotificationDisplayer.display returns for the model
        // and the trigger bundle.
        return NotificationDisplayer.display(model, triggerBundle);
    }
}
