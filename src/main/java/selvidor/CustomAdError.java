package selvidor;

import com.talvevik.adsdk.XCAdError;

/**
 * Error with a numeric code: server codes (e.g. 20001), negated HTTP status, or -1/-2 for local
 * failures.
 */
public final class CustomAdError extends XCAdError {
    public final int code;
    public final String message;

    public CustomAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return code + ":" + message;
    }
}
