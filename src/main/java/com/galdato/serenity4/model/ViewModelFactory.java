/*
 * Factory that builds a ViewModel through its no-argument constructor and then hands it the stored
 * Bundle via BundledArguments.createWithArguments. The two-argument create ignores CreationExtras
 * and delegates. If construction fails, null is returned; if only the cast to BundledArguments
 * fails, the instance is returned without arguments.
 */
package com.galdato.serenity4.model;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Creates ViewModels and passes the given arguments to them
 * through {@link BundledArguments#createWithArguments}.
 */

public class ViewModelFactory implements ViewModelProvider.Factory
{
    Bundle arguments;

    public ViewModel create(Class modelClass )
    {
        ViewModel model = null;

        try
        {
            // Assigned before the cast, so a class that is not BundledArguments still yields a
            // model, just without arguments.
            model = (ViewModel) modelClass.newInstance ( );
            ((BundledArguments) model).createWithArguments ( arguments );
        }
        catch (Exception e)
        {
            e.printStackTrace ( );
        }

        return model;
    }

	@Override
	public ViewModel create( Class aClass, CreationExtras creationExtras )
	{
		return create(aClass);
	}

	public static ViewModelFactory withArguments(Bundle arguments)
    {
        ViewModelFactory factory = new ViewModelFactory();
        factory.arguments = arguments;
        return factory;
    }
}
