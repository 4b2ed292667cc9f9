package com.galdato.serenity4.model.loader;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Publishes the state of a load as LiveData.
 */
public class Loader {

    public enum Flag {
        FORCE, IF_NOT_LOADING, IS_USER_TRIGGERED
    }

    public abstract static class Callback<E> {
        public abstract void onSuccess(E data);
    }

    protected MutableLiveData<LoaderState> state = new MutableLiveData<>();

    public LiveData<LoaderState> getState() {
        return state;
    }

    public boolean isLoading() {
        LoaderState loaderState = state.getValue();
        return loaderState != null && loaderState.is() == LoaderState.State.LOADING;
    }

    /**
     * Off the main thread, such as in a network callback, the state is posted.
     */
    protected void setState(LoaderState loaderState) {
        if (Looper.myLooper() == Looper.getMainLooper())
            state.setValue(loaderState);
        else
            state.postValue(loaderState);
    }
}
