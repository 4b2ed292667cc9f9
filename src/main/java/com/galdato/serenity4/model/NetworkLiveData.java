/*
 * Variant of LoadableLiveData backed by a NetworkLoader, with Retrofit callbacks that hand the
 * response body either to a caller's handler or to this LiveData. getLoader is overridden so the
 * shared loader field lazily holds a NetworkLoader.
 */
package com.galdato.serenity4.model;

import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.network.NetworkLoader;

import java.util.EnumSet;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkLiveData<T> extends LoadableLiveData<T>
{
	@Override
	public NetworkLoader getLoader()
	{
		return getNetworkLoader();
	}

	public NetworkLoader getNetworkLoader()
	{
		if (loader == null) loader = new NetworkLoader();
		// The cast relies on loader having been created here, since getLoader is routed to this
		// method.
		return (NetworkLoader) loader;
	}

	public <E> NetworkLoader.Callback<E> onSuccess(NetworkLoader.NetworkSuccess<E> loaded)
	{
		return new NetworkLoader.Callback<E>(){
			@Override
			public void onSuccess(Call<E> call, EnumSet<Loader.Flag> flags, Response<E> response)
			{
				loaded.onSuccess(response.body());
			}
		};
	}


	public NetworkLoader.Callback<T> setResponseBody()
	{
		return new NetworkLoader.Callback<T>()
		{
			@Override
			public void onSuccess(Call<T> call, EnumSet<Loader.Flag> flags, Response<T> response)
			{
				// Same thread choice as setLoadedValue; the body passes through the hashCode
				// change check before observers see it.
				if (isOnMainThread()) setValue(response.body());
				else postValue(response.body());
			}
		};
	}
}
