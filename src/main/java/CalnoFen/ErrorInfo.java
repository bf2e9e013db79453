package CalnoFen;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description of an error: category, numeric code, message and extra properties
 * (e.g. "exception.code", "http.status_code").
 */
public class ErrorInfo {
    /** Property holding the string code that the driver exception reports. */
    public static final String CODE = "exception.code";

    private final ErrorCategory category;
    private final int code;
    private final String message;
    private final Map<String, String> properties;

    public ErrorInfo(String message) {
        this(null, 0, message);
    }

    public ErrorInfo(ErrorCategory category, String message) {
        this(category, 0, message);
    }

    public ErrorInfo(ErrorCategory category, int code, String message) {
        this(category, code, message, null);
    }

    private ErrorInfo(ErrorCategory category, int code, String message, Map<String, String> properties) {
        this.category = category;
        this.code = code;
        this.message = message;
        this.properties = properties == null ? Collections.<String, String>emptyMap()
            : Collections.unmodifiableMap(new LinkedHashMap<String, String>(properties));
    }

    /**
     * The category given, else the one encoded in the code.
     */
    public ErrorCategory getCategory() {
        return category != null ? category : ErrorCategory.fromCode(code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public String toString() {
        return "[" + code + "] " + message;
    }

    public static class Builder {
        private ErrorCategory category;
        private int code;
        private String message;
        private final Map<String, String> properties = new LinkedHashMap<String, String>();

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder message(String message, Object... params) {
            this.message = MessageFormatter.format(message, params);
            return this;
        }

        public Builder message(MessageSource source, String message, Object... params) {
            this.message = MessageFormatter.format(source, message, params);
            return this;
        }

        /**
         * Message looked up under the given key in the message catalog; the key becomes the string code.
         */
        public Builder format(String key, String message, Object[] params) {
            property(CODE, key);
            return message(MessageCatalog.instance, message, params);
        }

        public Builder property(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public ErrorInfo build() {
            String msg = message != null ? message : properties.get(ErrorFactory.MESSAGE);
            return new ErrorInfo(category, code, msg, properties);
        }
    }
}
