package sa.galretro.mobile.mpp.utils
