package com.miderex.sdk;

import bkcm.bkcD.bkci.bkcg;
import bkcm.bkcD.bkcj.bkct_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miderex.sdk.connection.model.AllServers2;

/**
 * Builds the Gson used for parsing, with the boolean and AllServers2 adapters registered.
 */
public final class ConfiguredGsonProvider extends bkct_2 implements bkcg {
  
  public static final ConfiguredGsonProvider INSTANCE;
  
  @Override
  public Object invoke() {
    // Each call creates a new Gson, while the AllServers2 adapter reuses the shared plain
    // instance.
    GsonBuilder builder = new GsonBuilder()
            .registerTypeAdapter(boolean.class, new MyGsonFactory.BooleanTypeAdapter());
    Gson originalGson = MyGsonFactory.originalGson$delegate.getValue();
    return builder.registerTypeAdapter(AllServers2.class, new MyGsonFactory.AllServersTypeAdapter(originalGson)).create();
  }
  
  static {
    ConfiguredGsonProvider provider = new ConfiguredGsonProvider();
    INSTANCE = provider;
  }
  
  public ConfiguredGsonProvider() {
    super(0);
  }
}
