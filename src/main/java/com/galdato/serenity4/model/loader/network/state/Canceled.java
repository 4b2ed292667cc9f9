/*
 * Loader state marking a Retrofit call as canceled, keeping that call and the loader flags it was
 * created with so observers can tell which request stopped.
 */
package com.galdato.serenity4.model.loader.network.state;

import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;

import java.util.EnumSet;

import retrofit2.Call;

public class Canceled extends LoaderState {

  Call call;

  public static Canceled newInstance(Call call, EnumSet<Loader.Flag> flags) {
    Canceled state = new Canceled();
    state.call = call;
    state.flags = flags;
    return state;
  }

  @Override public State getState() {
    return State.CANCELED;
  }

  public Call getCall() {
    return call;
  }

}
