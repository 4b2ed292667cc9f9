package com.galdato.serenity4.model;

import android.os.Bundle;

/**
 * A ViewModel that ViewModelFactory hands its arguments to after creating it.
 */
public interface BundledArguments {
    void createWithArguments(Bundle arguments);
}
