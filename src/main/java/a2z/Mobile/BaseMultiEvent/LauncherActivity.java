/*
 * Picks the event to open, forces a fresh download of its database, and reads the event's
 * navigation entries off the main thread. Then, on the main thread, it records the event and
 * starts the home screen, or shows a failure message and stays. The Rx chain built in onCreate
 * drives all of it: readNavigations runs on the io scheduler, open or showError run on the main
 * thread, and onDestroy disposes the chain.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.NavigationApi;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.NavigationManager;
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator;
import a2z.Mobile.Event5208.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.sqldelight.SqlDelightStatement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The start: loads the event (AppDataStore "EventId", or the extra {@link #EXTRA_EVENT_CODE}),
 * stores its dates, hands its navigations to NavigationManager and opens the event's first screen.
 */
public class LauncherActivity extends AppCompatActivity {

    public static final String EXTRA_EVENT_CODE = "event_code";

    private Disposable loading;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The extra takes precedence over the stored "EventId", so a caller can switch events; the
        // stored value is only overwritten in open, after loading has succeeded.
        String eventId = getIntent().hasExtra(EXTRA_EVENT_CODE)
                ? getIntent().getStringExtra(EXTRA_EVENT_CODE)
                : AppDataStore.getInstance().getString("EventId");
        // force is true, so the file is downloaded on every launch; loadEvent emits the event
        // code, which map passes to readNavigations on the io thread, since subscribeOn covers the
        // whole upstream chain.
        loading = NavigationApi.getInstance(this).loadEvent(eventId, true)
                .map(this::readNavigations)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(navigations -> open(eventId, navigations), this::showError);
    }

    private List<Navigation> readNavigations(String eventId) throws Exception {
        SqlDelightStatement query = Navigation.FACTORY.selectAll();
        // blockingFirst waits for the query's first result, which is why this method must stay off
        // the main thread.
        List<Navigation.NavigationItem> items = ApiClientProvider.getInstance(this).getClient(eventId)
                .createQuery(query.tables, query.statement, query.args)
                .mapToList(Navigation.MAPPER)
                .blockingFirst();
        List<Navigation> navigations = new ArrayList<>(items.size());
        for (Navigation.NavigationItem item : items) {
            navigations.add(item.getNavigation());
        }
        return navigations;
    }

    private void open(String eventId, List<Navigation> navigations) {
        AppDataStore store = AppDataStore.getInstance();
        store.set("EventId", eventId);
        // isDigitsOnly is true for an empty string, hence the extra isEmpty check; a code such as
        // "12" is stored as the number 12, while a code with letters skips both steps.
        if (TextUtils.isDigitsOnly(eventId) && !eventId.isEmpty()) {
            ServiceLocator.instance().localStorage().setCurrentEventId(Integer.parseInt(eventId));
            ServiceLocator.instance().eventRepository().storeEventDates(eventId);
        }
        // The list is handed over before createIntent is called on the same manager.
        NavigationManager.getInstance().setNavigations(navigations);
        Intent intent = NavigationManager.getInstance().createIntent(this, store);
        // An intent carrying an "error" extra means no home screen was found; the launcher stays
        // open with its message instead of starting it.
        if (intent.hasExtra("error")) {
            showError(new IllegalStateException("No screen for the event's home: " + intent.getStringExtra("error")));
            return;
        }
        startActivity(intent);
        // finish removes the launcher, so Back from the home screen does not return here.
        finish();
    }

    private void showError(Throwable error) {
        Timber.e(error);
        // The progress bar is hidden and the message shown; nothing here retries the load.
        findViewById(R.id.launcher_progress).setVisibility(View.GONE);
        TextView message = findViewById(R.id.launcher_message);
        message.setText(R.string.launcher_load_failed);
        message.setVisibility(View.VISIBLE);
    }

    @Override protected void onDestroy() {
        // Disposing keeps a load that is still running from calling open or showError on a
        // destroyed activity.
        loading.dispose();
        super.onDestroy();
    }
}
