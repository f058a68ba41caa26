// Stand-in for Mobile Vision's Barcode (play-services-vision), the type the barcode view stand-in emits:
// the member BarcodeScannerFragment reads.
package com.google.android.gms.vision.barcode

class Barcode(@JvmField val rawValue: String)
