/*
 * Progress callbacks: showLoading while work starts, onResult(success) when it ends.
 */
package d.f.a.contract;

public interface ProgressView {
    void onResult(boolean success);

    void showLoading();
}
