/*
 * Builds ThreeDsViewModel for a ViewModelProvider and hands it the use case given to this factory.
 */
package com.lannotix.fortpaymentsdk.presentation.threeds;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lannotix.fortpaymentsdk.domain.usecase.CompleteThreeDsUseCase;

public final class ThreeDsViewModelFactory implements ViewModelProvider.Factory {
    private final CompleteThreeDsUseCase validateDataUseCase;

    public ThreeDsViewModelFactory(CompleteThreeDsUseCase validateDataUseCase) {
        this.validateDataUseCase = validateDataUseCase;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, and the unchecked
        // cast holds because T is one of those types.
        if (modelClass.isAssignableFrom(ThreeDsViewModel.class)) return (T) new ThreeDsViewModel(
                validateDataUseCase
        );
        // Requests for any unrelated class fail here instead of returning null.
        throw new IllegalArgumentException("Unable to construct viewmodel");
    }
}
