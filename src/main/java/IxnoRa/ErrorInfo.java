/*
 * Builds an SqlErrorInfo through a Builder that collects a code, a message and named properties.
 * build copies the properties into a new map, so later addProperty calls on the same builder leave
 * an ErrorInfo that was already built unchanged.
 */
package IxnoRa;

import java.util.HashMap;
import java.util.Map;

/**
 * SqlErrorInfo with named properties, made through its Builder. The category is not kept: nothing reads it.
 */
public class ErrorInfo extends SqlErrorInfo {
	final Map<String, String> properties;

	/**
	 * The first and last SqlErrorInfo arguments are null; the code is 0 when setCode was never
	 * called.
	 */
	private ErrorInfo(Builder b) {
		super(null, b.message, b.code, null);
		this.properties = new HashMap<String, String>(b.properties);
	}

	public static class Builder {
		private int code;
		private String message;
		private final Map<String, String> properties = new HashMap<String, String>();

		public Builder setCode(int code) {
			this.code = code;
			return this;
		}

		public Builder setCategory(ErrorCategory category) {
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A repeated name replaces the value added before it.
		 */
		public Builder addProperty(String name, String value) {
			properties.put(name, value);
			return this;
		}

		public ErrorInfo build() {
			return new ErrorInfo(this);
		}
	}
}
