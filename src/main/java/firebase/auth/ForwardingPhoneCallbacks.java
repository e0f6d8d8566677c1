/*
 * Wraps a caller's phone-verification callbacks so that the shared
 * PhoneVerificationSessions.pending map is cleaned up. On timeout, completion or failure the entry
 * under sessionKey is removed and then the event is passed on. onCodeSent only forwards, since
 * verification is still under way.
 */
package firebase.auth;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

// Forwards verification events and drops the pending session once verification has ended.
public final class ForwardingPhoneCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

	public final PhoneAuthProvider.OnVerificationStateChangedCallbacks delegate;
	public final String sessionKey;

	@Override
	public final void onCodeAutoRetrievalTimeOut(String verificationId) {
		// Removing the entry first means it is gone even if the delegate throws, and the delegate
		// already sees the session as ended.
		PhoneVerificationSessions.pending.remove(sessionKey);
		delegate.onCodeAutoRetrievalTimeOut(verificationId);
	}

	@Override
	public final void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
		delegate.onCodeSent(verificationId, token);
	}

	@Override
	public final void onVerificationCompleted(PhoneAuthCredential credential) {
		PhoneVerificationSessions.pending.remove(sessionKey);
		delegate.onVerificationCompleted(credential);
	}

	@Override
	public final void onVerificationFailed(FirebaseException e) {
		PhoneVerificationSessions.pending.remove(sessionKey);
		delegate.onVerificationFailed(e);
	}

	public ForwardingPhoneCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, String sessionKey) {
		this.delegate = callbacks;
		this.sessionKey = sessionKey;
	}
}
