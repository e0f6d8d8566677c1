/*
 * Adapter binding one delegate to several callback interfaces, with kind choosing the path in
 * apply and onComplete. Kind 1 of apply performs one HTTP POST of a gzip-compressed JSON body and
 * maps the outcome into a response holding a status code, an optional redirect location and a wait
 * time parsed from a 200 reply. Other methods return pooled buffer entries to their pool, deliver
 * a single value to a reactive emitter unless it is already disposed, report task outcomes or
 * cancel a scheduled future, and forward to chat helpers or a pending operation.
 */
package app.miraren.bridge;

import app.miraren.core.interfaces.MethodCallResult;

import com.google.firebase.encoders.EncodingException;
import com.dordavel.channel.plugin.android.manager.ChatVideoManager;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.view.popup.BasePopupView;
import com.dordavel.com.annimon.stream.function.Consumer;
import com.dordavel.com.annimon.stream.function.Function;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import buffers.BufferPool;
import cct.CctUploader;
import cctmodel.BatchResponse;
import cctmodel.ResponseParser;
import disposables.Handle;
import disposal.DisposalState;
import eventstore.PendingOperation;
import io.ValueEmitter;
import jsonencoding.JsonPayloadEncoder;
import logging.TransportLog;
import pool.Poolable;
import retry.RetryLoop;
import singles.CreateSingle;
import sync.Guard;
import tasks.OnCompleteListener;
import tasks.OnSuccessListener;
import tasks.TaskContext;

/**
 * Callback adapter bound to a single receiver; {@code kind} selects the behaviour of
 * {@link #apply} and {@link #onComplete}.
 */
public final class TaskDispatcher
        implements OnCompleteListener, Guard.Section, RetryLoop.Step, Poolable.Recycler, OnSuccessListener, Function, Consumer {

    /**
     * apply uses 1 for the upload and any other value for the video helper; onComplete uses 0 for
     * result reporting and any other value for cancellation.
     */
    public final int kind;
    public final Object delegate;

    public TaskDispatcher(final Object delegate, final int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void recycle(final Poolable entry) {
        final BufferPool pool = (BufferPool) delegate;
        final BufferPool.Entry item = (BufferPool.Entry) entry;
        // The entry is reset before it rejoins the free list so a reused entry starts empty and
        // holds no reference to its old data.
        item.count = 0;
        item.data = null;
        pool.free.add(item);
    }

    @Override
    public Object apply(final Object t) {
        try {
            switch (kind) {
                case 1: {
                    final CctUploader a1 = (CctUploader) delegate;
                    final CctUploader.Request a2 = (CctUploader.Request) t;
                    Objects.requireNonNull(a1);
                    TransportLog.info("CctTransportBackend", "Making request to: %s", a2.url);
                    final HttpURLConnection httpURLConnection = (HttpURLConnection) a2.url.openConnection();
                    // The connect timeout is fixed at 30 seconds while the read timeout comes from
                    // the uploader.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(a1.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed automatically, so 301, 302 and 307 replies can be
                    // returned to the caller together with their Location header.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.5"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    final String str = a2.apiKey;
                    // The API key header is sent only when the request carries a key.
                    if (str != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
                    }
                    // try-with-resources closes the gzip stream, which finishes the compressed
                    // body before the response code is read.
                    try (final OutputStream outputStream = httpURLConnection.getOutputStream();
                         final GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        ((JsonPayloadEncoder) a1.encoder).encode(a2.body, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (final ConnectException | UnknownHostException e) {
                        // Connection failures become a synthetic 500 and encoding or other I/O
                        // failures a synthetic 400, both without a URL or wait time, instead of
                        // throwing.
                        TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctUploader.Response(500, null, 0L);
                    } catch (final EncodingException | IOException e2) {
                        TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                        return new CctUploader.Response(400, null, 0L);
                    }
                    final int responseCode = httpURLConnection.getResponseCode();
                    TransportLog.info("CctTransportBackend", "Status Code: %d", responseCode);
                    TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // Redirect codes skip the body and fall through to the Location response; any
                    // other code besides 200 is returned with no URL and no wait time.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new CctUploader.Response(responseCode, null, 0L);
                        }
                        try (final InputStream inputStream2 = httpURLConnection.getInputStream();
                             final InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream2) : inputStream2) {
                            // Only the wait time is taken from the parsed batch response.
                            final long waitMillis = ((BatchResponse) ResponseParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream)))).waitMillis;
                            return new CctUploader.Response(responseCode, null, waitMillis);
                        }
                    }
                    return new CctUploader.Response(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                }
                default:
                    return ChatVideoManager.b((ChatVideoManager) delegate, (String) t);
            }
        } catch (final Throwable thrown) {
            // Checked exceptions from the connection leave apply unchanged through the helper,
            // since apply declares none.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onComplete(final TaskContext task) {
        switch (kind) {
            case 0: {
                final MethodCallResult mcr = (MethodCallResult) delegate;
                if (task.isSuccessful()) {
                    mcr.onComplete(null, (Void) task.getResult());
                } else {
                    mcr.onComplete(task.getException(), null);
                }
                return;
            }
            // Any kind other than 0 cancels the scheduled future without interrupting it if it is
            // already running.
            default: ((ScheduledFuture) delegate).cancel(false); return;
        }
    }

    @Override
    public void onSuccess(final Object result) {
        final ValueEmitter i = (ValueEmitter) delegate;
        final CreateSingle.Emitter act = (CreateSingle.Emitter) i;
        // The current handle is swapped for DISPOSED, so a later call finds DISPOSED and skips
        // delivery.
        if (act.get() != DisposalState.DISPOSED) {
            final Handle d = (Handle) act.getAndSet(DisposalState.DISPOSED);
            if (d != DisposalState.DISPOSED) {
                try {
                    // A null result is sent downstream as an error rather than as a success.
                    if (result == null) {
                        act.downstream.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                    } else {
                        act.downstream.onSuccess(result);
                    }
                } finally {
                    // The previous handle is disposed even if the downstream callback throws.
                    if (d != null) d.dispose();
                }
            }
        }
        // finish runs whether or not a value was delivered.
        act.finish();
    }

    @Override
    public void accept(final Object t) {
        BasePopupView.d((BasePopupView) delegate, (Button) t);
    }

    @Override
    public Object execute() {
        // Runs the pending operation and returns its result as the section's value.
        return ((PendingOperation) delegate).perform();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the throwable escapes unchecked; the RuntimeException return
        // type lets callers write throw rethrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }

}
