package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.FileStore;

/**
 * Robolectric's application for the tests: Robolectric makes a new application for each test,
 * while FileStore keeps the first one's context in a static; it is cleared here.
 */
public class TestA2zApplication extends A2zApplication
{
	@Override
	public void onCreate()
	{
		try
		{
			// Cleared before super.onCreate(), so this application's setup gets a FileStore bound
			// to its own context.
			java.lang.reflect.Field field = FileStore.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		super.onCreate();
	}
}
