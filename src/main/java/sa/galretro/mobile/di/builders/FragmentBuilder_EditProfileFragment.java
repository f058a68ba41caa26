/*
 * Registers injection for EditProfileFragment. Its subcomponent factory is put into the
 * class-keyed injector map, and each injection builds a new subcomponent for the fragment.
 */
package sa.galretro.mobile.di.builders;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import sa.galretro.mobile.ui.more.EditProfileFragment;

@Module( subcomponents = FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent.class)
public abstract class FragmentBuilder_EditProfileFragment {
    private FragmentBuilder_EditProfileFragment() {}
    
    /**
     * Only an instance whose runtime class is exactly EditProfileFragment reaches this entry.
     */
    @Binds
    @IntoMap
    @ClassKey( EditProfileFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EditProfileFragmentSubcomponent.Factory builder);
    
    @Subcomponent
    public interface EditProfileFragmentSubcomponent extends AndroidInjector<EditProfileFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EditProfileFragment> {
        }
    }
}
