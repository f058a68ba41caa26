/*
 * Provides Dagger Android injection for NotificationsFragment through a child subcomponent whose
 * factory joins the map keyed by fragment class.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment;

@Module( subcomponents = FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent.class)
public abstract class FragmentBuilder_NotificationsFragment {
    private FragmentBuilder_NotificationsFragment() {}

    @Binds
    @IntoMap
    @ClassKey( NotificationsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationsFragmentSubcomponent.Factory builder);

    /**
     * Extending AndroidInjector<NotificationsFragment> gives the subcomponent an inject method
     * that fills the fragment's injected members from the bindings visible to it, including its
     * parent's.
     */
    @Subcomponent
    public interface NotificationsFragmentSubcomponent extends AndroidInjector<NotificationsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NotificationsFragment> {
        }
    }
}
