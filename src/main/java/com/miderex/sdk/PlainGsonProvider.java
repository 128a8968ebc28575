package com.miderex.sdk;

import bkcm.bkcD.bkci.bkcg;
import bkcm.bkcD.bkcj.bkct_2;

import com.google.gson.Gson;

public final class PlainGsonProvider extends bkct_2 implements bkcg {
   public static final PlainGsonProvider INSTANCE = new PlainGsonProvider();

   @Override
   public Object invoke() {
      // A Gson with no custom adapters, so AllServers2 parses field by field without reshaping.
      return new Gson();
   }

   public PlainGsonProvider() {
      super(0);
   }
}
