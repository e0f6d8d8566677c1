/*
 * Runnable that chooses one of seven actions by the mode fixed at construction and applies it to
 * the single target object. The actions are starting an activity from an Intent, posting work to a
 * handler, starting a MediaCodec, running a sync job, reporting app-start timing, or passing the
 * target to a static YouTubePlayerBridge or RealConnectionPool method. The target must have the
 * type its mode expects, otherwise run throws ClassCastException.
 */
package app.miraren.bridge;

import android.content.Intent;
import android.media.MediaCodec;

import app.miraren.core.Miraren;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayerBridge;

import handlers.HandlerOwner;

import io.channel.okhttp3.internal.connection.RealConnectionPool;

import perftrace.ProcessState;
import perftrace.SessionRecord;
import perftrace.TraceRecord;

import sync.SyncJob;

import transport.MetricsDispatcher;

import java.util.ArrayList;
import java.util.Objects;

public final class DispatchRunnable implements Runnable {

	public final int mode;
	public final Object target;

	/**
	 * Arguments come target first, mode second. Any mode outside 0 to 5 falls to the
	 * RealConnectionPool branch.
	 */
	public DispatchRunnable(Object owner, int kind) {
		this.mode = kind;
		this.target = owner;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				// Uses the context returned by Miraren.getContext() rather than a caller's
				// context.
				Miraren.getContext().startActivity((Intent) target);
				break;
			case 1:
				HandlerOwner handlerOwner = (HandlerOwner) this.target;
				handlerOwner.handler.a(new com.dordavel.channel.plugin.android.activity.lounge.d_2(handlerOwner, 3));
				break;
			case 2:
				((MediaCodec) this.target).start();
				break;
			case 3:
				SyncJob syncJob = (SyncJob) this.target;
				Object lock = SyncJob.LOCK;
				// Runs the sync job with false as its only argument.
				syncJob.execute(false);
				break;
			case 4:
				AppStartTrace appStartTrace = (AppStartTrace) this.target;
				AppStartTrace instance = AppStartTrace.M;
				Objects.requireNonNull(appStartTrace);
				// Builds a root trace named _as spanning from point s to point I, with three
				// subtraces. _astui runs from s to t, _astfd from t to w, and _asti from w to I.
				// These are consecutive stretches between the same outer points that bound the
				// root.
				TraceRecord.Builder newBuilder = TraceRecord.newBuilder();
				newBuilder.r();
				TraceRecord.setName(newBuilder.b, "_as");
				newBuilder.setStartTime(appStartTrace.s.a);
				newBuilder.setDuration(appStartTrace.s.b(appStartTrace.I));
				ArrayList arrayList = new ArrayList<>(3);
				TraceRecord.Builder newBuilder2 = TraceRecord.newBuilder();
				newBuilder2.r();
				TraceRecord.setName(newBuilder2.b, "_astui");
				newBuilder2.setStartTime(appStartTrace.s.a);
				newBuilder2.setDuration(appStartTrace.s.b(appStartTrace.t));
				arrayList.add((TraceRecord) newBuilder2.p());
				TraceRecord.Builder newBuilder3 = TraceRecord.newBuilder();
				newBuilder3.r();
				TraceRecord.setName(newBuilder3.b, "_astfd");
				newBuilder3.setStartTime(appStartTrace.t.a);
				newBuilder3.setDuration(appStartTrace.t.b(appStartTrace.w));
				arrayList.add((TraceRecord) newBuilder3.p());
				TraceRecord.Builder newBuilder4 = TraceRecord.newBuilder();
				newBuilder4.r();
				TraceRecord.setName(newBuilder4.b, "_asti");
				newBuilder4.setStartTime(appStartTrace.w.a);
				newBuilder4.setDuration(appStartTrace.w.b(appStartTrace.I));
				arrayList.add((TraceRecord) newBuilder4.p());
				// The subtrace list is attached only after all three entries are built, so the
				// root receives the finished list in one step.
				newBuilder.r();
				TraceRecord.addSubtraces(newBuilder.b, arrayList);
				// A session record from appStartTrace.J is attached before the trace is built.
				SessionRecord session = appStartTrace.J.a();
				newBuilder.r();
				TraceRecord.addSession(newBuilder.b, session);
				MetricsDispatcher dispatcher = appStartTrace.b;
				TraceRecord trace = newBuilder.p();
				ProcessState state = ProcessState.FOREGROUND_BACKGROUND;
				// Sending happens on the dispatcher's executor with the FOREGROUND_BACKGROUND
				// state, so run returns without waiting for the trace to be delivered.
				dispatcher.executor.execute(new com.facebook.internal.t_2(dispatcher, trace, state, 1));
				break;
			case 5:
				YouTubePlayerBridge.d((YouTubePlayerBridge) this.target);
				break;
			default:
				RealConnectionPool.a((RealConnectionPool) this.target);
				break;
		}
	}
}
