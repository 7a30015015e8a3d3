package a2z.Mobile.BaseMultiEvent.utils;

import a2z.Mobile.BaseMultiEvent.LauncherActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.video.VideoListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.web.ContentPageActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage.NativeContentPageActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.web.p2p.P2PWebViewActivity;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Maps a navigation entry, or an in-app link, to the intent of the screen that shows it.
 */
public final class IntentResolver {

    /** In-app links read {@code a2z://navigation/<navigation id>}. */
    private static final String SCHEME = "a2z";

    private IntentResolver() {
    }

    /**
     * Never null: a missing entry or an unknown type gives an intent with the extra "error".
     * Every resolved intent carries "navigation_id" and "title".
     */
    public static Intent resolve(Context context, Navigation navigation) {
        if (navigation == null) {
            return new Intent().putExtra("error", "no navigation");
        }
        Intent intent;
        // This is a String switch, so a null type throws NullPointerException here. Any type not
        // listed gets the error intent instead.
        switch (navigation.getType()) {
            case "Buzz":
                intent = new Intent(context, BuzzListActivity.class);
                break;
            case "Videos":
                intent = new Intent(context, VideoListActivity.class);
                break;
            case "Web":
                intent = new Intent(context, ContentPageActivity.class).putExtra("url", navigation.getUrl());
                break;
            case "NativePage":
                intent = new Intent(context, NativeContentPageActivity.class).putExtra("menuid", navigation.getMenuId());
                break;
            case "PeerConnect":
                intent = new Intent(context, P2PWebViewActivity.class).putExtra("peer_page_type", "peer_connect");
                break;
            case "Leaderboard":
                intent = new Intent(context, P2PWebViewActivity.class).putExtra("peer_page_type", "leaderboard");
                break;
            case "Login":
                // The launcher puts a null "title" extra. The shared extras added at the end
                // replace it with the entry's title.
                intent = new OverlayActivity.OverlayLauncher(OverlayActivity.LOGIN).intent(context);
                break;
            case "Planner":
                intent = fragmentScreen(context, FragmentFactory.PLANNER);
                break;
            case "Exhibitors":
                intent = fragmentScreen(context, FragmentFactory.EXHIBITORS);
                break;
            case "Sessions":
                intent = fragmentScreen(context, FragmentFactory.SESSIONS);
                break;
            case "Event":
                intent = new Intent(context, LauncherActivity.class).putExtra(LauncherActivity.EXTRA_EVENT_CODE, navigation.getEventCode());
                break;
            default:
                // The error extra holds the unknown type name. Error intents carry no
                // navigation_id or title and no component.
                return new Intent().putExtra("error", navigation.getType());
        }
        // The id is narrowed to int, the same key type that the link lookup builds with
        // Integer.valueOf.
        return intent.putExtra("navigation_id", (int) navigation.getId()).putExtra("title", navigation.getTitle());
    }

    /**
     * Resolves an in-app link to its screen; null for any other (ordinary web) link or for a link
     * to no known entry.
     *
     * @param newTask starts the screen in a new task
     * @param extras  added to the intent when not null
     */
    public static Intent resolve(String url, Context context, boolean newTask, Bundle extras) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme()) || !"navigation".equals(uri.getHost())
                || uri.getLastPathSegment() == null || !TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            return null;
        }
        Navigation navigation = NavigationManager.getInstance().getNavigationMap()
                .get(Integer.valueOf(uri.getLastPathSegment()));
        if (navigation == null) return null;
        Intent intent = resolve(context, navigation);
        // An entry of unknown type is treated like an unknown link, so the caller gets null.
        if (intent.hasExtra("error")) return null;
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras are added last, so any key they share with navigation_id or title replaces it.
        if (extras != null) intent.putExtras(extras);
        return intent;
    }

    /**
     * The type must be one of FragmentFactory's constants, because its create() throws on any
     * other value.
     */
    private static Intent fragmentScreen(Context context, int type) {
        return new Intent(context, FragmentDrawerActivity.class).putExtra("key_fragment_type", type);
    }
}
