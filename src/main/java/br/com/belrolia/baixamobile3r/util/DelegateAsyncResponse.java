/*
 * Callback pair reporting a task's finish or cancellation, each with a success flag.
 */
package br.com.belrolia.baixamobile3r.util;

public interface DelegateAsyncResponse {
    void processFinish(boolean success);
    void processCanceled(boolean success);
}
