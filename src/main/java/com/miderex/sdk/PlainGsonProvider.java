/*
 * Builds the default, unconfigured Gson that MyGsonFactory stores as its plain lazy instance.
 */
package com.miderex.sdk;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.google.gson.Gson;

public final class PlainGsonProvider extends Lambda implements Function0 {
   public static final PlainGsonProvider INSTANCE = new PlainGsonProvider();

   @Override
   public Object invoke() {
      // A new Gson with no adapters, created once by the lazy that wraps this provider.
      return new Gson();
   }

   public PlainGsonProvider() {
      super(0);
   }
}
