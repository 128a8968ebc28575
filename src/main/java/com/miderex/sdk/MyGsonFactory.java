/*
 * Supplies two lazily built Gson instances: a plain one from PlainGsonProvider and a configured
 * one from ConfiguredGsonProvider that registers the two deserializers below.
 * AllServersTypeAdapter parses AllServers2 with the plain Gson, marks premium cities, then
 * flattens each of the four server groups into one city entry per server. It tags each entry with
 * a group code: 1 normal, 2 premium, 4 ads, 3 vip. BooleanTypeAdapter turns string or 0/1 values
 * into Boolean.
 */
package com.miderex.sdk;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.miderex.sdk.connection.model.AllServers2;
import com.miderex.sdk.connection.model.CityWithOneServerVo;
import com.miderex.sdk.connection.model.ServersList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class MyGsonFactory {
  public final static PropertyRefs properties;
  /**
   * A default Gson with no custom adapters, built on the first getValue call; Kotlin's default
   * lazy builds it only once, even across threads.
   */
  public final static Lazy<Gson> originalGsonDelegate;
  /**
   * The Gson with both custom deserializers, for callers who need lenient booleans and flattened
   * server lists.
   */
  public final static Lazy<Gson> gsonDelegate;
  
  static {
    properties = new PropertyRefs();
    // Must stay before the next line, because ConfiguredGsonProvider.invoke reads
    // originalGsonDelegate to build its adapter.
    originalGsonDelegate = LazyKt.lazy(PlainGsonProvider.INSTANCE);
    gsonDelegate = LazyKt.lazy(ConfiguredGsonProvider.INSTANCE);
  }
  
  public final static class PropertyRefs {
    static {
      Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PropertyRefs.class), "originalGson",
              "getOriginalGson()Lcom/google/gson/Gson;"));
      Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PropertyRefs.class), "gson",
              "getGson()Lcom/google/gson/Gson;"));
    }
  }
  
  public static final class AllServersTypeAdapter implements JsonDeserializer {
    /**
     * This Gson must not have this adapter registered, because deserialize asks it for AllServers2
     * again.
     */
    public final Gson originalGson;
    
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      Intrinsics.checkNotNullParameter(json, "json");
      Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
      Intrinsics.checkNotNullParameter(context, "context");
      // Re-serializes the element to text and parses it with the plain Gson. typeOfT and context
      // are not used beyond the null checks.
      AllServers2 servers = this.originalGson.fromJson(json.toString(), AllServers2.class);
      // A JSON null yields a null parse result, and the method then returns null.
      if (servers != null) {
        Iterable premiumServers = servers.getPremiumServers();
        if (premiumServers != null) {
          // The premium cities are changed in place before flattening, so every premium entry
          // built below copies isPremium() as true.
          for (CityWithOneServerVo city : (Iterable<CityWithOneServerVo>) premiumServers) {
            city.setPremium(true);
          }
        }

        // Every group is flattened to one entry per server; the last argument tags the group
        Iterable normalServers = servers.getNormalServers();
        ArrayList normal;
        // A missing group stays null in the result instead of becoming an empty list.
        if (normalServers == null) {
          normal = null;
        } else {
          normal = new ArrayList<>();
          for (CityWithOneServerVo city : (Iterable<CityWithOneServerVo>) normalServers) {
            Iterable serverList = city.getServersList();
            List perServer;
            if (serverList == null) {
              perServer = null;
            } else {
              // Pre-sizes with the collection's size, or 10 when the Iterable is not a Collection.
              ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serverList, 10));
              perServer = entries;
              for (ServersList.Server server : (Iterable<ServersList.Server>) serverList) {
                // Copies the city's other fields unchanged. For example, a city with servers [A,
                // B] becomes two entries holding listOf(A) and listOf(B), both tagged 1; a city
                // with no servers adds nothing.
                CityWithOneServerVo entry = new CityWithOneServerVo(city.getCityId(), CollectionsKt.listOf(new ServersList.Server[]{server}), city.getCityName(), city.getNation(), city.getAbbreviation(), city.getSpeedTestFilePath(), city.isPremium(), 1);
                entries.add(entry);
              }
            }
            
            // A city whose server list is null adds no entries and does not fail.
            if (perServer == null) {
              perServer = CollectionsKt.emptyList();
            }
            
            CollectionsKt.addAll(normal, perServer);
          }
        }
        
        // Reads the same premium list that was marked above, so these entries carry premium true
        // and tag 2.
        Iterable premiumSource = servers.getPremiumServers();
        ArrayList premium;
        if (premiumSource == null) {
          premium = null;
        } else {
          premium = new ArrayList<>();
          for (CityWithOneServerVo city : (Iterable<CityWithOneServerVo>) premiumSource) {
            Iterable serverList = city.getServersList();
            List perServer;
            if (serverList == null) {
              perServer = null;
            } else {
              ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serverList, 10));
              perServer = entries;
              for (ServersList.Server server : (Iterable<ServersList.Server>) serverList) {
                entries.add(new CityWithOneServerVo(city.getCityId(), CollectionsKt.listOf(new ServersList.Server[]{server}), city.getCityName(), city.getNation(), city.getAbbreviation(), city.getSpeedTestFilePath(), city.isPremium(), 2));
              }
            }
            
            if (perServer == null) {
              perServer = CollectionsKt.emptyList();
            }
            
            CollectionsKt.addAll(premium, perServer);
          }
        }
        
        Iterable adsServers = servers.getAdsServers();
        ArrayList ads;
        if (adsServers == null) {
          ads = null;
        } else {
          ads = new ArrayList<>();
          for (CityWithOneServerVo city : (Iterable<CityWithOneServerVo>) adsServers) {
            Iterable serverList = city.getServersList();
            List perServer;
            if (serverList == null) {
              perServer = null;
            } else {
              ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serverList, 10));
              perServer = entries;
              for (ServersList.Server server : (Iterable<ServersList.Server>) serverList) {
                // Ads entries get tag 4, while vip entries below get tag 3, so the tag values do
                // not follow the order the groups are processed in.
                entries.add(new CityWithOneServerVo(city.getCityId(), CollectionsKt.listOf(new ServersList.Server[]{server}), city.getCityName(), city.getNation(), city.getAbbreviation(), city.getSpeedTestFilePath(), city.isPremium(), 4));
              }
            }
            
            if (perServer == null) {
              perServer = CollectionsKt.emptyList();
            }
            
            CollectionsKt.addAll(ads, perServer);
          }
        }
        
        Iterable vipServers = servers.getVipServers();
        ArrayList vip;
        if (vipServers == null) {
          vip = null;
        } else {
          vip = new ArrayList<>();
          for (CityWithOneServerVo city : (Iterable<CityWithOneServerVo>) vipServers) {
            Iterable serverList = city.getServersList();
            List perServer;
            if (serverList == null) {
              perServer = null;
            } else {
              ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serverList, 10));
              perServer = entries;
              for (ServersList.Server server : (Iterable<ServersList.Server>) serverList) {
                entries.add(new CityWithOneServerVo(city.getCityId(), CollectionsKt.listOf(new ServersList.Server[]{server}), city.getCityName(), city.getNation(), city.getAbbreviation(), city.getSpeedTestFilePath(), city.isPremium(), 3));
              }
            }
            
            if (perServer == null) {
              perServer = CollectionsKt.emptyList();
            }
            
            CollectionsKt.addAll(vip, perServer);
          }
        }
        
        // Only the four server lists are replaced; code, port, mcc and time are copied from the
        // parsed value, in the constructor order normal, premium, ads, vip.
        AllServers2 result = new AllServers2(servers.getCode(), servers.getPort(), normal, premium, ads, vip,
                servers.getMcc(), servers.getTime());
        return result;
      } else {
        return null;
      }
    }
    
    public AllServersTypeAdapter(Gson originalGson) {
      super();
      this.originalGson = originalGson;
    }
  }
  
  public static final class BooleanTypeAdapter implements JsonDeserializer {
    // Accepts "true"/"false" as well as 1/0; anything else yields null
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      Intrinsics.checkNotNullParameter(json, "json");
      Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
      Intrinsics.checkNotNullParameter(context, "context");
      // Stays null for any input that is not recognized.
      Boolean result = null;
      String text = null;
      try {
        // getAsString can throw for elements that are not primitives; the exception is swallowed,
        // text stays null, and the integer check runs next.
        text = json.getAsString();
      } catch (Exception e) {
      }

      // Only exact lowercase matches count, so "TRUE" falls through to the integer parse, fails,
      // and gives null.
      if (Intrinsics.areEqual(text, "false")) {
        result = Boolean.FALSE;
      } else if (Intrinsics.areEqual(text, "true")) {
        result = Boolean.TRUE;
      } else {
        Integer number = null;
        try {
          // For a JSON number this takes its int value; for a string it parses it, so "1" gives
          // TRUE, while 2 or -1 give null.
          number = json.getAsInt();
        } catch (Exception e) {
        }

        if (number != null && number.intValue() == 0) {
          result = Boolean.FALSE;
        } else if (number != null && number.intValue() == 1) {
          result = Boolean.TRUE;
        }
      }

      return result;
    }
  }
}
