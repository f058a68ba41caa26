/*
 * Declares the injection entry for WebViewFragment: a subcomponent dedicated to it and a map
 * binding from WebViewFragment.class to that subcomponent's factory.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.base.WebViewFragment;

@Module( subcomponents = FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent.class)
public abstract class FragmentBuilder_WebViewFragment {
    private FragmentBuilder_WebViewFragment() {}

    @Binds
    @IntoMap
    @ClassKey( WebViewFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WebViewFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface WebViewFragmentSubcomponent extends AndroidInjector<WebViewFragment> {
        /**
         * The factory creates a subcomponent from the fragment instance, and that instance becomes
         * available as a binding inside the subcomponent.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WebViewFragment> {
        }
    }
}
