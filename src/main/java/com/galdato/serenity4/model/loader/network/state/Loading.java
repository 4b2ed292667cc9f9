/*
 * Loader state reporting that a Retrofit call is in progress, holding that call and the loader
 * flags the load was started with.
 */
package com.galdato.serenity4.model.loader.network.state;

import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;

import java.util.EnumSet;

import retrofit2.Call;

public class Loading extends LoaderState {

  Call call;

  public static Loading newInstance(Call call, EnumSet<Loader.Flag> flags) {
    Loading state = new Loading();
    state.call = call;
    state.flags = flags;
    return state;
  }

  @Override public State getState() {
    return State.LOADING;
  }

  public Call getCall() {
    return call;
  }

}
