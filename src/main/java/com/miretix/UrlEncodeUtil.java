package com.miretix;

import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public abstract class UrlEncodeUtil {
     /**
      * Returns nothing; an encoding failure is only logged under the mireTix tag, never rethrown.
      */
     public static void encodeUrl(String str) {
        try {
            URLEncoder.encode( str, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            try {
                Log.e("mireTix",e.toString());
            } catch (Exception inner) {
                Log.e("mireTix", inner.toString());
            }
        }

    }
}
