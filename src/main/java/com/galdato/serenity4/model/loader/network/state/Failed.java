/*
 * Loader state for a Retrofit call that ended in an error, carrying the call, the throwable
 * reported for it and the loader flags in effect when the state was built.
 */
package com.galdato.serenity4.model.loader.network.state;

import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;

import java.util.EnumSet;

import retrofit2.Call;

public class Failed extends LoaderState {

  Call call;

  Throwable throwable;

  public static Failed newInstance(Call call, Throwable throwable, EnumSet<Loader.Flag> flags) {
    Failed state = new Failed();
    state.throwable = throwable;
    state.call = call;
    state.flags = flags;
    return state;
  }

  @Override public State getState() {
    return State.FAILED;
  }

  public Throwable getThrowable() {
    return throwable;
  }

  public Call getCall() {
    return call;
  }

}
