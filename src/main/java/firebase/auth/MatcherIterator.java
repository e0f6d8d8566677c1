package firebase.auth;

import text.TextSplitter;

public final class MatcherIterator extends SplitIterator {

	public final PatternMatcher matcher;

	public MatcherIterator(TextSplitter splitter, CharSequence s, PatternMatcher matcher) {
		super(splitter, s);
		this.matcher = matcher;
	}

	// Ends at the end of the last match found by start(int).
	@Override
	public final int end(int i) {
		return matcher.matcher.end();
	}

	// Returns -1 when no further match follows the given position.
	@Override
	public final int start(int i) {
		if (matcher.matcher.find(i)) {
			return matcher.matcher.start();
		}
		return -1;
	}
}
