/*
 * LiveData whose setValue and postValue skip a value whose hashCode equals that of the current
 * value, while forceSetValue, forcePostValue and notifyDataChanged bypass the check. It also holds
 * a lazily created Loader and builds Loader callbacks that store loaded data with setValue on the
 * main thread and postValue elsewhere. isUpdatesEnabled lets user-triggered loads through even
 * when updates are switched off.
 */
package com.galdato.serenity4.model;

import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.galdato.serenity4.app.log.Log;
import com.galdato.serenity4.model.loader.Loader;

import java.util.Objects;

import java.util.EnumSet;

/**
 * MutableLiveData with extended setValue and postValue:
 * sends new value only if it has differences with old value
 *
 * It's important to override the hashCode method of T class
 */

public class LoadableLiveData<T> extends MutableLiveData<T>
{
	protected transient Loader loader;
	boolean isUpdatesEnabled = true;

	public void forcePostValue(T value)
	{
		super.postValue(value);
	}

	public void forceSetValue(T value)
	{
		super.setValue(value);
	}

	public Loader getLoader()
	{
		if (loader == null) loader = new Loader();
		return loader;
	}

	protected boolean hasChanged(@Nullable T value)
	{
		// Example: current hash 42 and new hash 42 means skipped even if contents differ; a null
		// new value always counts as changed, even over a null value.
		if (value !=null && Objects.hashCode(getValue()) == value.hashCode()) return false;
		return true;
	}

	public boolean isEmpty() {return false;}

	protected boolean isOnMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public boolean isUpdatesEnabled(@Nullable EnumSet<Loader.Flag> flags)
	{
		// The IS_USER_TRIGGERED flag overrides a disabled state, so user-triggered loads still
		// count as enabled.
		return isUpdatesEnabled || (flags != null && flags.contains(Loader.Flag.IS_USER_TRIGGERED));
	}

	public void notifyDataChanged()
	{
		// Re-sets the current value through super to notify observers even though the hash is
		// unchanged, e.g. after the value was changed in place.
		super.setValue(getValue());
	}

	protected <E> Loader.Callback<E> onLoaded(Loaded<E> loaded)
	{
		return new Loader.Callback<E>()
		{
			public void onSuccess(E data)
			{
				loaded.onLoaded ( data );
			}
		};
	}

	@Override
	public void postValue(T value)
	{
		// Compared against the value currently set, not against a value still pending from an
		// earlier postValue.
		if (hasChanged(value))
		{
			super.postValue ( value );
			Log.d ( "LiveData", "updated: " + (value != null ? value.toString() : "null") );
		}
		else Log.d ( "LiveData", "skipped: " + (value != null ? value.toString() : "null") );
	}

	protected Loader.Callback<T> setLoadedValue()
	{
		return new Loader.Callback<T>()
		{
			public void onSuccess(T data)
			{
				// LiveData allows setValue only on the main thread, so other threads go through
				// postValue; both still apply the change check.
				if (isOnMainThread()) setValue(data);
				else postValue(data);
			}
		};
	}

	public void setUpdatesEnabled(boolean isUpdatesEnabled)
	{
		this.isUpdatesEnabled = isUpdatesEnabled;
	}

	@Override
	public void setValue(T value)
	{
		if (hasChanged(value))
		{
			super.setValue ( value );
			Log.d ( "LiveData", "updated: " + (value != null ? value.toString() : "null") );
		}
		else Log.d ( "LiveData", "skipped: " + (value != null ? value.toString() : "null") );
	}


	public interface Loaded<T>
	{
		void onLoaded(T data);
	}
}
