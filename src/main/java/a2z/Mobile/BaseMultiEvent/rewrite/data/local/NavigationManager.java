package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.rewrite.archaic.Home365Activity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.threesixfive.NavListActivity;
import a2z.Mobile.BaseMultiEvent.utils.IntentResolver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * atm, this will hold all possible navigations for an event
 */
public final class NavigationManager
{
	/**
	 * Eagerly created, so one shared instance holds navigation for whichever event was set last.
	 */
	private static NavigationManager INSTANCE = new NavigationManager();
	private int buzzId;
	private int homeId;
	private int loginId;
	// a linked hash map is used to preserve insertion order
	private LinkedHashMap<Integer, Navigation> navigationById = new LinkedHashMap<>();
	private List<String> eventNames = new ArrayList<>(); //list of event names by position
	private Navigation eventNavigation;

	public static NavigationManager getInstance()
	{
		return INSTANCE;
	}

	private NavigationManager()
	{
	}

	/**
	 * @return a map of navigation id to navigations configured by the event
	 */
	public LinkedHashMap<Integer, Navigation> getNavigationMap()
	{
		return navigationById;
	}

	/**
	 * Extract as much data as possible from the list of navigations delivered from the server<br/>
	 * Build maps of navigation for quick look up.<br/>
	 * @param navigations a list of navigation delivered from the server
	 */
	public NavigationManager setNavigations(List<Navigation> navigations)
	{
		// Everything is reset first so a repeated call leaves no ids or names from the previous
		// list.
		this.navigationById.clear();
		this.eventNames.clear();
		this.eventNavigation = null;
		homeId = 0;
		buzzId = 0;
		loginId = 0;


		// An empty list leaves every id at 0.
		for (int index = 0, size = navigations.size(); index < size; index++)
		{
			Navigation nav = navigations.get(index);
			navigationById.put(nav.getId(), nav);

			if (nav.isHome())
				homeId = nav.getId();
			// A later matching navigation overwrites an earlier one, so the last "Buzz" or "Login"
			// wins.
			if (nav.getType().equals("Buzz"))
				buzzId = nav.getId();
			if (nav.getType().equals("Login"))
				loginId = nav.getId();
			if (nav.getType().equals("Event") && nav.hasEventNavigation())
			{
				eventNavigation = nav.getEvent().getNavigation();
			}
			// this is relying on the type of navigation
			if (nav.getType().equals("Event") && nav.isListed() && !nav.hasEventNavigation())
				eventNames.add(nav.getName());
			// if there was no explicit home, buzz or login so far, set them here to the first item
			if (homeId == 0)
				homeId = navigations.get(0).getId();
			if (buzzId == 0)
				buzzId = navigations.get(0).getId();
			if (loginId == 0)
				loginId = navigations.get(0).getId();
		}
		return this;
	}

	/**
	 * Depending on event configurations, a specific intent is used
	 */
	public Intent createIntent(Activity appCompatActivity, AppDataStore store)
	{
		Intent intent = null;
		// A 365 event goes to the dashboard only when its style is exactly "Dashboard", otherwise
		// to the nav list.
		if (store.getBoolean("Is365Event"))
		{
			Class<? extends Activity> target = Home365Activity.class;
			if (!store.getString("365Style").equals("Dashboard"))
			{
				target = NavListActivity.class;
			}
			intent = new Intent(appCompatActivity, target);
		}
		else if (store.getBoolean("PrivateEvent"))
		{
			String contactId = Database.getInstance(appCompatActivity)
					.getString(store.getString("EventId"), "contact_id");
			// A private event counts as logged in only for a stored contact id of digits above
			// zero; otherwise it opens the login navigation.
			if (!TextUtils.isEmpty(contactId) && TextUtils.isDigitsOnly(contactId) && Integer.valueOf(
					contactId) > 0)
			{
				intent = IntentResolver.resolve(appCompatActivity, navigationById.get(homeId));
			}
			else
			{
				intent = IntentResolver.resolve(appCompatActivity, navigationById.get(loginId));
			}
		}
		else
		{
			intent = IntentResolver.resolve(appCompatActivity, navigationById.get(homeId));
		}
		// Intent stays null only if the resolver returns null, which would throw here.
		intent.putExtra("key_from_home_intent", true);
		return intent;
	}

	public Navigation getBuzzNavigation()
	{
		return navigationById.get(buzzId);
	}

	/**
	 * Generates the icon name of a navigation
	 */
	public String getIconName(Navigation navigation)
	{
		return normalizeName(navigation.getIcon());
	}

	private String normalizeName(String input)
	{
		if (TextUtils.isEmpty(input))
		{
			return "";
		}
		// Lower-cases and turns dashes into underscores, so "Home-Icon" becomes "home_icon".
		return input.toLowerCase().replace("-", "_");
	}

	public String getIconUrl(String eventName, Navigation navigation)
	{
		// Uses the raw icon name, unlike getIconName.
		return String.format("http://www.eventhost.example/MobileInterface/%s/%s.png", eventName,
				navigation.getIcon());
	}

	public int getHomeId()
	{
		return homeId;
	}

	public int indexOfNavigation(int id)
	{
		// Position follows insertion order of the linked map; an unknown id returns -1.
		return new ArrayList<>(navigationById.keySet()).indexOf(id);
	}

}
