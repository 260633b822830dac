/*
 * Drives a 3DS page shown in a WebView, with the host reporting each loaded URL. A URL without the
 * completion path posts showWebView to make the page visible. A URL with that path has its
 * response_token query parameter sent, together with the stored SDK token, through the use case.
 * Success or error from the use case's Single lands on result, on the main thread. Five network
 * kinds of WebView load error post errorHappened instead. sdkToken should be set before the
 * completion URL arrives, or an empty string is sent in its place.
 */
package com.lannotix.fortpaymentsdk.presentation.threeds;

import android.net.Uri;
import android.webkit.WebViewClient;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannotix.fortpaymentsdk.domain.model.Result;
import com.lannotix.fortpaymentsdk.domain.model.ThreeDsRequest;
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

public final class ThreeDsViewModel extends ViewModel {
    private static final String RESPONSE_TOKEN = "response_token";
    // Path of the 3DS completion redirect
    private static final String API_3DS = "/FortAPI/sdk/process3DsMobile";

    private final UseCase<ThreeDsRequest, Single<Result>> useCase;
    private String sdkToken = "";

    private final MutableLiveData<Unit> _errorHappened = new MutableLiveData<>();

    private final MutableLiveData<Unit> _showWebView = new MutableLiveData<>();

    private final MutableLiveData<Result> _result = new MutableLiveData<>();

    public ThreeDsViewModel(UseCase<ThreeDsRequest, Single<Result>> useCase) {
        this.useCase = useCase;
    }

    public final String getSdkToken() {
        return sdkToken;
    }

    public final void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public final LiveData<Unit> getErrorHappened() {
        return _errorHappened;
    }

    public final LiveData<Unit> getShowWebView() {
        return _showWebView;
    }

    public final LiveData<Result> getResult() {
        return _result;
    }

    public final void checkResponseIfExist(String url) {
        if (url.contains(API_3DS)) {
            String responseToken = Uri.parse(url).getQueryParameter(RESPONSE_TOKEN);
            // Null tokens become empty strings, so ThreeDsRequest never gets null; for example, a
            // completion URL lacking response_token sends "" as the response token.
            callCompleteSdkFlow(sdkToken == null ? "" : sdkToken,
                    responseToken == null ? "" : responseToken);
        }
    }

    public final void checkUrlNotContainsThreeDs(String url) {
        if (!url.contains(API_3DS)) {
            _showWebView.setValue(Unit.INSTANCE);
        }
    }

    private void callCompleteSdkFlow(String protocolToken, String responseToken) {
        // Work runs on the io scheduler but results come back on the main thread, which setValue
        // requires. An error is wrapped in Result.Failure, so observers of result handle both
        // outcomes from one stream.
        useCase
                .execute(new ThreeDsRequest(protocolToken, responseToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> _result.setValue(result),
                        throwable -> _result.setValue(new Result.Failure(throwable))
                );
    }

    // WebView load errors that abort the 3DS flow
    public final void validateErrorCode(int errorCode) {
        // Any other code, such as ERROR_UNKNOWN, is ignored and posts nothing.
        if (errorCode == WebViewClient.ERROR_BAD_URL ||
                errorCode == WebViewClient.ERROR_TIMEOUT ||
                errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_IO ||
                errorCode == WebViewClient.ERROR_HOST_LOOKUP
        ) {
            _errorHappened.setValue(Unit.INSTANCE);
        }
    }
}
