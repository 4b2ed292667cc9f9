/*
 * Loader state for a finished Retrofit call, carrying the call, its Response and the loader flags
 * used for the load.
 */
package com.galdato.serenity4.model.loader.network.state;

import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;

import java.util.EnumSet;

import retrofit2.Call;
import retrofit2.Response;

public class Successful extends LoaderState {

  Call call;

  Response response;

  /**
   * Fields are assigned as given, with no checks, so a null call or response is stored unchanged.
   */
  public static Successful newInstance(Call call, Response response, EnumSet<Loader.Flag> flags) {
    Successful state = new Successful();
    state.response = response;
    state.call = call;
    state.flags = flags;
    return state;
  }

  @Override public State getState() {
    return State.SUCCESSFUL;
  }

  public Call getCall() {
    return call;
  }

  public Response getResponse() {
    return response;
  }

}
