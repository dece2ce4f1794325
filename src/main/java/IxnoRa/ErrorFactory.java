package IxnoRa;

/**
 * Makes ParseErrors that carry an ErrorInfo, and reads their exception code (property "exception.code") back.
 */
final class ErrorFactory {
	private ErrorFactory() {
	}

	static ParseError create(ErrorInfo info) {
		return new InfoError(info);
	}

	/** The exception code, or null for a ParseError made elsewhere. */
	static String getExceptionCode(ParseError e) {
		return e instanceof InfoError ? ((InfoError)e).info.properties.get("exception.code") : null;
	}

	private static final class InfoError extends ParseError {
		final ErrorInfo info;

		InfoError(ErrorInfo info) {
			super(info.getMessage());
			this.info = info;
		}
	}
}
