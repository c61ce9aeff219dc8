package callback;

/**
 * Result of a platform-list request (PlatformApi.fetchPlatforms): the response body text, or the
 * failure.
 */
public interface ResultListener {
    void onSuccess(String body);

    void onError(Exception e);
}
