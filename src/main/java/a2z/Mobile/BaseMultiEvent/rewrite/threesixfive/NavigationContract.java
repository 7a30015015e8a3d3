/*
 * Declares the pairing between a navigation screen, which receives a list of navigation items to
 * show, and its presenter, which adds nothing to the base presenter lifecycle.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;

import java.util.List;

interface NavigationContract {

    interface NavigationView extends View {

        void showNavigation(List<Navigation.NavigationItem> items);

    }

    interface NavigationPresenter extends Presenter {
    }

}
