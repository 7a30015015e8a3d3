package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * The application: hands out the shared HTTP client and expo service and tracks the resumed activity.
 * The project's own singletons compare their application with {@link #getInstance()} and rebuild
 * themselves for a new one.
 */
public class A2zApplication extends Application
{
	private static A2zApplication instance;
	/**
	 * Starts empty, so currentActivity() returns null until the first resume.
	 */
	private static WeakReference<Activity> resumed = new WeakReference<>(null);

	private OkHttpClient httpClient;
	private A2ZExpoService expoService;
	private String expoServiceUrl;

	public static A2zApplication getInstance()
	{
		return instance;
	}

	/**
	 * @return the activity now in front, or null between screens
	 */
	public static Activity currentActivity()
	{
		return resumed.get();
	}

	/**
	 * Always the disabled watcher, whatever context is given, so no leaks are watched.
	 */
	public static RefWatcher getRefWatcher(Context context)
	{
		return RefWatcher.DISABLED;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// Cleared so a new application never reports an activity recorded under an earlier one.
		resumed = new WeakReference<>(null);
		// Planted only when no tree exists, so a second onCreate in the same process does not log
		// every line twice.
		if (Timber.treeCount() == 0)
		{
			Timber.plant(new Timber.DebugTree());
		}
		registerActivityLifecycleCallbacks(new ActivityTracker());
	}

	/**
	 * Synchronized so callers on different threads share one client instead of each building their
	 * own.
	 */
	public synchronized OkHttpClient getHttpClient()
	{
		if (httpClient == null)
		{
			httpClient = new OkHttpClient();
		}
		return httpClient;
	}

	/**
	 * The expo service at the configured "BaseUrl"; rebuilt when that setting changes.
	 */
	public synchronized A2ZExpoService getExpoService()
	{
		String url = ServiceLocator.instance().baseUrl();
		// Retrofit rejects a base URL whose path does not end in '/'. The shared client is kept
		// when the service is rebuilt.
		if (expoService == null || !url.equals(expoServiceUrl))
		{
			expoService = new Retrofit.Builder()
					.baseUrl(url)
					.client(getHttpClient())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.addConverterFactory(GsonConverterFactory.create())
					.build()
					.create(A2ZExpoService.class);
			// Recorded only after a successful build, so a failing build is tried again on the
			// next call.
			expoServiceUrl = url;
		}
		return expoService;
	}

	/**
	 * The source the ads would be loaded from (see AdsRepository.refresh).
	 */
	public Object getDataSource()
	{
		return getExpoService();
	}

	private static class ActivityTracker implements ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityResumed(Activity activity)
		{
			// A weak reference, so the tracker never keeps a finished activity alive.
			resumed = new WeakReference<>(activity);
		}

		@Override
		public void onActivityPaused(Activity activity)
		{
			// A pause of some other activity leaves the recorded one in place.
			if (resumed.get() == activity)
			{
				resumed = new WeakReference<>(null);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{
		}

		@Override
		public void onActivityStarted(Activity activity)
		{
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{
		}

		@Override
		public void onActivityDestroyed(Activity activity)
		{
		}
	}
}
