package a2z.Mobile.BaseMultiEvent.rewrite.archaic;

import a2z.Mobile.BaseMultiEvent.rewrite.threesixfive.NavListActivity;

/**
 * Home of a 365 event in the "Dashboard" style: the navigation list screen.
 */
public class Home365Activity extends NavListActivity {
}
