package a2z.Mobile.start;

import a2z.Mobile.BaseMultiEvent.LauncherActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.stub.ExpoServer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in expo server on this machine serves the event, the app's
 * launcher starts under Robolectric, and the screen it opens is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ExpoServer server = new ExpoServer().start();
		AppDataStore store = AppDataStore.getInstance();
		// This must be set before the launcher runs, so the app asks the local server.
		store.set("BaseUrl", server.url());
		// the event's own row: its days lie ahead (in 30 to 32 days)
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long now = System.currentTimeMillis();
		// The file is stored under the app's own EventId, and the event row's Code repeats it.
		server.putEventFile(store.getString("EventId"), new EventFile()
				.row("Event", "Code", store.getString("EventId"), "Name", "Expo", "StartDate",
						day.format(new Date(now + 30 * DateUtils.DAY_IN_MILLIS)), "EndDate",
						day.format(new Date(now + 32 * DateUtils.DAY_IN_MILLIS)))
				.row("Navigation", "NavigationID", 1, "Name", "Home", "Title", "Welcome", "Type", "Web",
						"Url", server.url() + "home", "Icon", "fa-home", "IsHome", 1)
				.row("Navigation", "NavigationID", 2, "Name", "Sessions", "Title", "Sessions",
						"Type", "Sessions", "Icon", "fa-calendar")
				.row("Navigation", "NavigationID", 3, "Name", "Buzz", "Title", "Buzz", "Type", "Buzz",
						"Icon", "fa-comments")
				.bytes(app));

		Robolectric.buildActivity(LauncherActivity.class).setup();
		// The launcher starts the next screen only after background work, so the test waits for a
		// started activity.
		Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		// get, unlike peek, removes the intent from the queue.
		Intent next = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		// the screen loads its rows in the background and posts them to the main looper
		Thread.sleep(500);
		// With a condition that is always true, this runs one idle pass, delivering what was
		// posted during the sleep.
		Screens.await(() -> true);
		System.out.println("Screen opened: " + screen.getSimpleName());
		for (String text : Screens.texts(activity))
			System.out.println("  " + text);
		server.shutdown();
	}
}
