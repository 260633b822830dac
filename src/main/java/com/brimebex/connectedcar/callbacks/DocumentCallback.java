/*
 * Callback with three hooks: a submitted DocumentBody, an updated UpdateDocumentBody, and a
 * no-argument retry signal.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;

public interface DocumentCallback {

    void onDocumentSubmitted(DocumentBody documentBody);

    void onDocumentUpdated(UpdateDocumentBody updateDocumentBody);

    void onRetry();
}
