/*
 * Runs one of three operations that the constructor selects through kind. execute places a
 * TaskResultBridge in resultSink and sends the stored request to the backend with this task's
 * callback. complete then turns the stored responses into a result, updating the signed-in user
 * where the operation needs it. getApiName reports which operation ran.
 */
package firebase.auth;

import checks.Checks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzne;
import com.google.android.gms.internal.firebase_auth_api.zzoe;
import com.google.android.gms.internal.firebase_auth_api.zzpa;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import session.UserChangeListener;
import tasks.CompletionSource;

import java.util.Objects;

public final class PhoneCredentialTask extends PhoneTask {

	// 0 applies an action code, 1 reauthenticates with a phone credential, 2 updates the phone number.
	public final int kind;
	/**
	 * Holds a zzne for kind 0, a zzpa for kind 1 and the bare credential for kind 2; execute and
	 * complete cast by kind, so the two must match.
	 */
	public final Object request;

	public PhoneCredentialTask(String str, String str2) {
		super(7);
		kind = 0;
		Checks.checkNotEmpty(str, "code cannot be null or empty");
		request = new zzne(str, str2);
	}

	public PhoneCredentialTask(PhoneAuthCredential phoneAuthCredential, String str) {
		super(2);
		kind = 1;
		Checks.checkNotNull(phoneAuthCredential, "credential cannot be null");
		phoneAuthCredential.o = false;
		request = new zzpa(phoneAuthCredential, str);
	}

	public PhoneCredentialTask(PhoneAuthCredential request) {
		super(2);
		kind = 2;
		Objects.requireNonNull(request, "null reference");
		this.request = request;
	}

	@Override
	public final void complete() {
		switch (kind) {
			case 0:
				finish(null);
				return;
			case 1:
				zzx updatedUser = UserFactory.create(app, accountResponse);
				// The credential has to belong to the current user, otherwise the result is rejected.
				if (user.d().equalsIgnoreCase(updatedUser.b.a)) {
					((UserChangeListener) userListener).onUserChanged(tokenResponse, updatedUser);
					zzr result = new zzr(updatedUser);
					// completed is set before delivery, so the task is already marked done when
					// the result sink runs.
					completed = true;
					resultSink.deliver(result, null);
					return;
				}
				// On a mismatch the task completes with a null result and this status instead of a
				// zzr.
				Status status = new Status(17024, null);
				completed = true;
				resultSink.deliver(null, status);
				return;
			default:
				((UserChangeListener) userListener).onUserChanged(tokenResponse, UserFactory.create(app, accountResponse));
				finish(null);
				return;
		}
	}

	@Override
	public final void execute(CompletionSource source, AuthApi api) {
		switch (kind) {
			case 0:
				// The bridge must be in place before the request goes out, because complete
				// delivers through resultSink.
				resultSink = new TaskResultBridge(this, source);
				zzne actionCode = (zzne) request;
				AuthCallback callback = this.callback;
				Objects.requireNonNull(api);
				Objects.requireNonNull(actionCode, "null reference");
				Checks.checkNotEmpty(actionCode.a);
				Objects.requireNonNull(callback, "null reference");
				AuthBackend backend = api.backend;
				String str = actionCode.a;
				String str2 = actionCode.b;
				ResponseForwarder forwarder = new ResponseForwarder(callback, AuthApi.LOGGER);
				Objects.requireNonNull(backend);
				Checks.checkNotEmpty(str);
				ActionCodeRequest actionCodeRequest = new ActionCodeRequest();
				Checks.checkNotEmpty(str);
				actionCodeRequest.oobCode = str;
				actionCodeRequest.tenantId = str2;
				((AuthRpcClient) backend.client).applyActionCode(actionCodeRequest, new ApplyActionCodeCallback(forwarder));
				return;
			case 1:
				resultSink = new TaskResultBridge(this, source);
				api.reauthenticateWithPhone((zzpa) request, this.callback);
				return;
			default:
				resultSink = new TaskResultBridge(this, source);
				api.updatePhoneNumber(new zzoe(user.J0(), (PhoneAuthCredential) request), this.callback);
				return;
		}
	}

	@Override
	public final String getApiName() {
		switch (kind) {
			case 0:
				return "applyActionCode";
			case 1:
				return "reauthenticateWithPhoneCredentialWithData";
			// Covers kind 2, matching the default branches of complete and execute.
			default:
				return "updatePhoneNumber";
		}
	}
}
