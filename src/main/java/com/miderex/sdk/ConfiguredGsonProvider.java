/*
 * Builds the Gson that MyGsonFactory exposes through gsonDelegate. It registers a lenient boolean
 * deserializer and the AllServers2 flattening deserializer, and it runs when that lazy value is
 * first read.
 */
package com.miderex.sdk;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miderex.sdk.connection.model.AllServers2;

public final class ConfiguredGsonProvider extends Lambda implements Function0 {
  
  public static final ConfiguredGsonProvider INSTANCE;
  
  @Override
  public Object invoke() {
    GsonBuilder builder = new GsonBuilder()
            .registerTypeAdapter(boolean.class, new MyGsonFactory.BooleanTypeAdapter());
    // The adapter gets the plain Gson for its inner parse. If it used the Gson being built here,
    // parsing AllServers2 would call the adapter again without end.
    Gson originalGson = MyGsonFactory.originalGsonDelegate.getValue();
    return builder.registerTypeAdapter(AllServers2.class, new MyGsonFactory.AllServersTypeAdapter(originalGson)).create();
  }
  
  static {
    // A single shared instance is enough, because invoke keeps no state.
    INSTANCE = new ConfiguredGsonProvider();
  }
  
  public ConfiguredGsonProvider() {
    super(0);
  }
}
