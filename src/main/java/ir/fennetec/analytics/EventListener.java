/*
 * Callback contract reporting an operation's result, failure and completion.
 */
package ir.fennetec.analytics;

interface EventListener {
    void onResult(int successNumber, String failureMessage);

    void onFailure(Integer failureNumber, Throwable exception);

    void onFinished();
}
