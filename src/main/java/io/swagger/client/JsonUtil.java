/*
 * Converts between JSON text and the API model classes with Gson, using one static GsonBuilder
 * that each call turns into a fresh Gson. The static initializer configures that builder once: a
 * date pattern used when Date values are written, and a reader that turns a JSON number of
 * milliseconds into a Date. serialize writes any object, while deserializeToObject and
 * deserializeToList first map the requested Class to a generic Type through a long chain of
 * case-insensitive simple-name tests, then pass that Type to Gson. A class whose simple name
 * matches none of the tests is read as a plain Object or a List of Object, so the caller gets
 * Gson's generic maps and values instead of model instances.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.swagger.client.model.AppSettings;
import io.swagger.client.model.AuthorizationId;
import io.swagger.client.model.AuthorizationList;
import io.swagger.client.model.AuthorizationListParams;
import io.swagger.client.model.AuthorizationListResponse;
import io.swagger.client.model.AuthorizationListStructure;
import io.swagger.client.model.AuthorizationParams;
import io.swagger.client.model.AuthorizationPassword;
import io.swagger.client.model.AuthorizationRemoveParams;
import io.swagger.client.model.AuthorizationResponse;
import io.swagger.client.model.AuthorizationResponseStructure;
import io.swagger.client.model.AuthorizationToken;
import io.swagger.client.model.AuthorizationType;
import io.swagger.client.model.AuthorizationparamsMeta;
import io.swagger.client.model.AuthorizationresponsestructureMeta;
import io.swagger.client.model.AutologinToken;
import io.swagger.client.model.CameraSubscriptionResponse;
import io.swagger.client.model.ErrorErrors;
import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.EventFilter;
import io.swagger.client.model.EventGroupType;
import io.swagger.client.model.EventHistoryGetParams;
import io.swagger.client.model.EventHistoryGetResponse;
import io.swagger.client.model.EventMedia;
import io.swagger.client.model.EventMediaAvailableQuality;
import io.swagger.client.model.EventMediaFilter;
import io.swagger.client.model.EventMediaWantedTypes;
import io.swagger.client.model.EventMeta;
import io.swagger.client.model.EventStructure;
import io.swagger.client.model.EventStructureType;
import io.swagger.client.model.EventType;
import io.swagger.client.model.EventUpdateStructure;
import io.swagger.client.model.EventhistorygetresponseData;
import io.swagger.client.model.EventhistorygetresponseDataMeta;
import io.swagger.client.model.EventmediaInner;
import io.swagger.client.model.EventstructureInner;
import io.swagger.client.model.EventupdatestructureInner;
import io.swagger.client.model.GenerateAutologinToken;
import io.swagger.client.model.LivestreamGetParams;
import io.swagger.client.model.LivestreamGetResponse;
import io.swagger.client.model.LivestreamSetParams;
import io.swagger.client.model.LivestreamSetResponseUpdate;
import io.swagger.client.model.LivestreamgetresponseData;
import io.swagger.client.model.LivestreamgetresponseDataMeta;
import io.swagger.client.model.LivestreamgetresponseDataOption;
import io.swagger.client.model.LivestreamgetresponseDataStream;
import io.swagger.client.model.LivestreamsetresponseupdateData;
import io.swagger.client.model.LivestreamsetresponseupdateDataUpdate;
import io.swagger.client.model.LogoutParams;
import io.swagger.client.model.MakePhotoParams;
import io.swagger.client.model.MediaDetailGetParams;
import io.swagger.client.model.MediaDetailGetResponse;
import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.MediaGetParams;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.MediaStructure;
import io.swagger.client.model.MediaUpdateStructure;
import io.swagger.client.model.MediadetailgetparamsFilter;
import io.swagger.client.model.MediadetailstructureEvent;
import io.swagger.client.model.MediagetresponseData;
import io.swagger.client.model.MediaupdatestructureInner;
import io.swagger.client.model.PaymentLinkParams;
import io.swagger.client.model.PaymentLinkResponse;
import io.swagger.client.model.PaymentlinkresponseData;
import io.swagger.client.model.PushTokenId;
import io.swagger.client.model.PushTokenValue;
import io.swagger.client.model.RegistrationAccountCheckParams;
import io.swagger.client.model.RegistrationAccountCreateParams;
import io.swagger.client.model.RegistrationCreateParams;
import io.swagger.client.model.RegistrationCreateResponse;
import io.swagger.client.model.RegistrationFinishParams;
import io.swagger.client.model.RegistrationFinishSuccess;
import io.swagger.client.model.RegistrationUserDataParams;
import io.swagger.client.model.RegistrationUserDataResponse;
import io.swagger.client.model.RegistrationcreateresponseData;
import io.swagger.client.model.RegistrationfinishsuccessData;
import io.swagger.client.model.RegistrationuserdataresponseData;
import io.swagger.client.model.ServiceListResponse;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingCreateSettings;
import io.swagger.client.model.SharingCreateSettingsStructure;
import io.swagger.client.model.SharingGroupPresetDetail;
import io.swagger.client.model.SharingListGetParams;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingListSubUserStructure;
import io.swagger.client.model.SharingListUserStructure;
import io.swagger.client.model.SharingPresetGetParams;
import io.swagger.client.model.SharingPresetGetResponse;
import io.swagger.client.model.SharingPresetStructure;
import io.swagger.client.model.SharingRemoveParams;
import io.swagger.client.model.SharingUpdateParams;
import io.swagger.client.model.SharinglistgetresponseData;
import io.swagger.client.model.SharinglistuserstructurePermission;
import io.swagger.client.model.SharingpresetgetresponseData;
import io.swagger.client.model.ShowWizard;
import io.swagger.client.model.StreamActionDirectionValue;
import io.swagger.client.model.StreamActionMethod;
import io.swagger.client.model.StreamActionMovetoValue;
import io.swagger.client.model.StreamActionOffsetValue;
import io.swagger.client.model.StreamActionSpeedValue;
import io.swagger.client.model.Success;
import io.swagger.client.model.SuccessData;
import io.swagger.client.model.TermsStructure;
import io.swagger.client.model.UserDeviceIdentification;
import io.swagger.client.model.UserProductListResponse;
import io.swagger.client.model.UserProductListStructure;
import io.swagger.client.model.UserproductlistresponseData;
import io.swagger.client.model.UserproductliststructurePaymentmethod;
import io.swagger.client.model.VideoverificationListParams;
import io.swagger.client.model.VideoverificationListResponse;
import io.swagger.client.model.VideoverificationlistresponseData;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;
import io.swagger.client.model.VideoverificationlistresponseDataPermission;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members, so callers use it without an instance, and all configuration lives in
 * the shared builder field below.
 */
public class JsonUtil {
  /**
   * Public and mutable, so other code can register more adapters on it or replace it. Because
   * getGson builds from it on every call, such changes apply to every later serialize or
   * deserialize call, though not to Gson objects that callers already hold. Setting it to null
   * would make every later call throw NullPointerException inside getGson.
   */
  public static GsonBuilder gsonBuilder;

  static {
    // The only place the builder is created; getGson never resets it, so any later registrations
    // add to this same instance rather than to a copy.
    gsonBuilder = new GsonBuilder();
    // This pattern governs how Gson writes Date values: four-digit year, month, day, the literal
    // T, time with milliseconds and a numeric zone offset such as +0100. Reading is taken over by
    // the adapter registered next, so this pattern does not describe the input format.
    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
      // Registered for java.util.Date only, as a deserializer without a serializer, so it replaces
      // Gson's reading of Date while writing still goes through the pattern above. It applies to
      // Date fields nested anywhere inside the model classes, not only to a top-level Date.
      gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
        // Called by Gson for each JSON value bound to a Date; the declared type and the context
        // are not used, because the value alone decides the result.
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Treats the value as milliseconds since the Unix epoch: the number 1500000000000
            // becomes a Date 1500000000000 ms after the epoch, and 0 becomes the epoch itself. A
            // numeric string such as "1500000000000" is also accepted, because getAsLong parses
            // string primitives. getAsJsonPrimitive rejects an object or an array, and getAsLong
            // rejects non-numeric text, so such input makes the whole deserialization fail.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    });
  }

  /**
   * Builds a new Gson from the shared builder on every call instead of caching one. Each result
   * therefore reflects the builder's current state, at the cost of redoing Gson's setup work once
   * per serialize or deserialize call.
   */
  public static Gson getGson() {
    return gsonBuilder.create();
  }

  /**
   * Writes obj using its runtime class, so fields declared only on a subclass are included; Date
   * fields come out in the pattern text set in the static block. Passing null gives the
   * four-letter text null, as Gson's toJson does for a null source.
   */
  public static String serialize(Object obj) {
    return getGson().toJson(obj);
  }

  /**
   * Resolves cls to a List type through getListTypeForDeserialization, so the top-level JSON must
   * be an array: JSON [{...},{...}] with AppSettings.class yields a List of two AppSettings. T is
   * not tied to cls and the return is an unchecked cast, so assigning the result to a List of some
   * other element type fails only when an element is read. A null jsonString makes Gson return
   * null.
   */
  public static <T> T deserializeToList(String jsonString, Class cls) {
    return getGson().fromJson(jsonString, getListTypeForDeserialization(cls));
  }

  /**
   * Same flow as deserializeToList for a single value: the Type from getTypeForDeserialization
   * decides which class Gson instantiates. When cls matches no test, Gson returns its generic form
   * (a map for a JSON object), and assigning that to a variable of cls's type throws
   * ClassCastException at the call site.
   */
  public static <T> T deserializeToObject(String jsonString, Class cls) {
    return getGson().fromJson(jsonString, getTypeForDeserialization(cls));
  }

  /**
   * Maps cls to List of the matching model by comparing its simple name, ignoring case, with one
   * literal name per test; the first equal name returns, so every call scans from the top until it
   * finds a match or reaches the fallback. Only the simple name is compared, so the package plays
   * no part: a class named AppSettings in any package resolves to the model AppSettings here.
   */
  public static Type getListTypeForDeserialization(Class cls) {
    // A null cls throws NullPointerException here, before any test runs. For an array class such
    // as AppSettings[] the simple name ends in [], which equals none of the tested names, so
    // arrays fall through to List of Object.
    String className = cls.getSimpleName();
    
    // Each test creates an anonymous TypeToken subclass, so the concrete element type is recorded
    // in that subclass's generic superclass and survives erasure. A shared helper taking a type
    // variable could not record it, which is why every model needs its own literal branch; a new
    // model needs a branch here and one in getTypeForDeserialization.
    if ("AppSettings".equalsIgnoreCase(className)) {
      return new TypeToken<List<AppSettings>>(){}.getType();
    }
    
    // equalsIgnoreCase compares whole strings, so a name that merely starts with AuthorizationId
    // does not stop here; because case is ignored, a class spelled authorizationID would still
    // land here.
    if ("AuthorizationId".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationId>>(){}.getType();
    }
    
    if ("AuthorizationList".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationList>>(){}.getType();
    }
    
    if ("AuthorizationListParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationListParams>>(){}.getType();
    }
    
    if ("AuthorizationListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationListResponse>>(){}.getType();
    }
    
    if ("AuthorizationListStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationListStructure>>(){}.getType();
    }
    
    // AuthorizationParams here and AuthorizationparamsMeta further down differ by the Meta suffix,
    // not only by case, so ignoring case does not merge them.
    if ("AuthorizationParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationParams>>(){}.getType();
    }
    
    if ("AuthorizationPassword".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationPassword>>(){}.getType();
    }
    
    if ("AuthorizationRemoveParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationRemoveParams>>(){}.getType();
    }
    
    // AuthorizationResponse and AuthorizationResponseStructure are unequal whole strings, so the
    // shorter name listed first never takes the longer one's class.
    if ("AuthorizationResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationResponse>>(){}.getType();
    }
    
    if ("AuthorizationResponseStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationResponseStructure>>(){}.getType();
    }
    
    if ("AuthorizationToken".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationToken>>(){}.getType();
    }
    
    if ("AuthorizationType".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationType>>(){}.getType();
    }
    
    if ("AuthorizationparamsMeta".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationparamsMeta>>(){}.getType();
    }
    
    if ("AuthorizationresponsestructureMeta".equalsIgnoreCase(className)) {
      return new TypeToken<List<AuthorizationresponsestructureMeta>>(){}.getType();
    }
    
    // CameraSubscriptionResponse, which getTypeForDeserialization tests right after this name, has
    // no test in this method, so a list request for that class falls through to List of Object.
    if ("AutologinToken".equalsIgnoreCase(className)) {
      return new TypeToken<List<AutologinToken>>(){}.getType();
    }
    
    // Written with the full package name so the token means the model Error rather than
    // java.lang.Error, which every file sees without an import. Because only the simple name is
    // compared, passing java.lang.Error.class also reaches this branch and yields a List of the
    // model Error.
    if ("Error".equalsIgnoreCase(className)) {
      return new TypeToken<List<io.swagger.client.model.Error>>(){}.getType();
    }
    
    if ("ErrorErrors".equalsIgnoreCase(className)) {
      return new TypeToken<List<ErrorErrors>>(){}.getType();
    }
    
    if ("ErrorMeta".equalsIgnoreCase(className)) {
      return new TypeToken<List<ErrorMeta>>(){}.getType();
    }
    
    if ("EventFilter".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventFilter>>(){}.getType();
    }
    
    if ("EventGroupType".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventGroupType>>(){}.getType();
    }
    
    if ("EventHistoryGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventHistoryGetParams>>(){}.getType();
    }
    
    if ("EventHistoryGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventHistoryGetResponse>>(){}.getType();
    }
    
    // EventMedia is tested before EventMediaFilter, EventMediaAvailableQuality and
    // EventMediaWantedTypes, but whole-string comparison means it never takes their classes, so
    // the order of these four tests does not change which branch returns for them.
    if ("EventMedia".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventMedia>>(){}.getType();
    }
    
    if ("EventMediaFilter".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventMediaFilter>>(){}.getType();
    }
    
    if ("EventMediaAvailableQuality".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventMediaAvailableQuality>>(){}.getType();
    }
    
    if ("EventMediaWantedTypes".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventMediaWantedTypes>>(){}.getType();
    }
    
    if ("EventMeta".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventMeta>>(){}.getType();
    }
    
    if ("EventStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventStructure>>(){}.getType();
    }
    
    if ("EventStructureType".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventStructureType>>(){}.getType();
    }
    
    if ("EventType".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventType>>(){}.getType();
    }
    
    if ("EventUpdateStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventUpdateStructure>>(){}.getType();
    }
    
    // EventhistorygetresponseData differs from EventHistoryGetResponse by its Data suffix;
    // ignoring case could merge two tested names only if they matched letter for letter, and these
    // two do not.
    if ("EventhistorygetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventhistorygetresponseData>>(){}.getType();
    }
    
    if ("EventhistorygetresponseDataMeta".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventhistorygetresponseDataMeta>>(){}.getType();
    }
    
    if ("EventmediaInner".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventmediaInner>>(){}.getType();
    }
    
    if ("EventstructureInner".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventstructureInner>>(){}.getType();
    }
    
    if ("EventupdatestructureInner".equalsIgnoreCase(className)) {
      return new TypeToken<List<EventupdatestructureInner>>(){}.getType();
    }
    
    if ("GenerateAutologinToken".equalsIgnoreCase(className)) {
      return new TypeToken<List<GenerateAutologinToken>>(){}.getType();
    }
    
    if ("LivestreamGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamGetParams>>(){}.getType();
    }
    
    if ("LivestreamGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamGetResponse>>(){}.getType();
    }
    
    if ("LivestreamSetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamSetParams>>(){}.getType();
    }
    
    if ("LivestreamSetResponseUpdate".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamSetResponseUpdate>>(){}.getType();
    }
    
    if ("LivestreamgetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamgetresponseData>>(){}.getType();
    }
    
    if ("LivestreamgetresponseDataMeta".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamgetresponseDataMeta>>(){}.getType();
    }
    
    // Trace: cls = LivestreamgetresponseDataOption.class gives that same simple name, every
    // earlier test compares unequal, and this one returns the List type, so Gson builds one
    // LivestreamgetresponseDataOption per array element.
    if ("LivestreamgetresponseDataOption".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamgetresponseDataOption>>(){}.getType();
    }
    
    if ("LivestreamgetresponseDataStream".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamgetresponseDataStream>>(){}.getType();
    }
    
    if ("LivestreamsetresponseupdateData".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamsetresponseupdateData>>(){}.getType();
    }
    
    if ("LivestreamsetresponseupdateDataUpdate".equalsIgnoreCase(className)) {
      return new TypeToken<List<LivestreamsetresponseupdateDataUpdate>>(){}.getType();
    }
    
    if ("LogoutParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<LogoutParams>>(){}.getType();
    }
    
    if ("MakePhotoParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<MakePhotoParams>>(){}.getType();
    }
    
    if ("MediaDetailGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaDetailGetParams>>(){}.getType();
    }
    
    if ("MediaDetailGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaDetailGetResponse>>(){}.getType();
    }
    
    if ("MediaDetailStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaDetailStructure>>(){}.getType();
    }
    
    if ("MediaGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaGetParams>>(){}.getType();
    }
    
    if ("MediaGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaGetResponse>>(){}.getType();
    }
    
    if ("MediaStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaStructure>>(){}.getType();
    }
    
    if ("MediaUpdateStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaUpdateStructure>>(){}.getType();
    }
    
    if ("MediadetailgetparamsFilter".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediadetailgetparamsFilter>>(){}.getType();
    }
    
    if ("MediadetailstructureEvent".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediadetailstructureEvent>>(){}.getType();
    }
    
    if ("MediagetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediagetresponseData>>(){}.getType();
    }
    
    if ("MediaupdatestructureInner".equalsIgnoreCase(className)) {
      return new TypeToken<List<MediaupdatestructureInner>>(){}.getType();
    }
    
    // The returned type names only the element class; fields nested inside each PaymentLinkParams
    // element are resolved by Gson from that class's own declared field types, not from further
    // tests here.
    if ("PaymentLinkParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<PaymentLinkParams>>(){}.getType();
    }
    
    if ("PaymentLinkResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<PaymentLinkResponse>>(){}.getType();
    }
    
    if ("PaymentlinkresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<PaymentlinkresponseData>>(){}.getType();
    }
    
    if ("PushTokenId".equalsIgnoreCase(className)) {
      return new TypeToken<List<PushTokenId>>(){}.getType();
    }
    
    if ("PushTokenValue".equalsIgnoreCase(className)) {
      return new TypeToken<List<PushTokenValue>>(){}.getType();
    }
    
    if ("RegistrationAccountCheckParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationAccountCheckParams>>(){}.getType();
    }
    
    if ("RegistrationAccountCreateParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationAccountCreateParams>>(){}.getType();
    }
    
    if ("RegistrationCreateParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationCreateParams>>(){}.getType();
    }
    
    if ("RegistrationCreateResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationCreateResponse>>(){}.getType();
    }
    
    if ("RegistrationFinishParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationFinishParams>>(){}.getType();
    }
    
    if ("RegistrationFinishSuccess".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationFinishSuccess>>(){}.getType();
    }
    
    if ("RegistrationUserDataParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationUserDataParams>>(){}.getType();
    }
    
    if ("RegistrationUserDataResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationUserDataResponse>>(){}.getType();
    }
    
    if ("RegistrationcreateresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationcreateresponseData>>(){}.getType();
    }
    
    if ("RegistrationfinishsuccessData".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationfinishsuccessData>>(){}.getType();
    }
    
    // ServiceListResponse, which getTypeForDeserialization tests after this name, has no test in
    // this method either, so a list of it is also read as List of Object.
    if ("RegistrationuserdataresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<RegistrationuserdataresponseData>>(){}.getType();
    }
    
    // The Sharing names share long prefixes; a misspelled literal would not collide with a
    // neighbour but would send that model to the List of Object fallback, since nothing else
    // checks that each model has a branch.
    if ("SharingCreateParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingCreateParams>>(){}.getType();
    }
    
    if ("SharingCreateSettings".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingCreateSettings>>(){}.getType();
    }
    
    if ("SharingCreateSettingsStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingCreateSettingsStructure>>(){}.getType();
    }
    
    if ("SharingGroupPresetDetail".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingGroupPresetDetail>>(){}.getType();
    }
    
    if ("SharingListGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingListGetParams>>(){}.getType();
    }
    
    if ("SharingListGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingListGetResponse>>(){}.getType();
    }
    
    if ("SharingListSubUserStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingListSubUserStructure>>(){}.getType();
    }
    
    if ("SharingListUserStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingListUserStructure>>(){}.getType();
    }
    
    if ("SharingPresetGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingPresetGetParams>>(){}.getType();
    }
    
    if ("SharingPresetGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingPresetGetResponse>>(){}.getType();
    }
    
    if ("SharingPresetStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingPresetStructure>>(){}.getType();
    }
    
    if ("SharingRemoveParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingRemoveParams>>(){}.getType();
    }
    
    if ("SharingUpdateParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingUpdateParams>>(){}.getType();
    }
    
    if ("SharinglistgetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharinglistgetresponseData>>(){}.getType();
    }
    
    if ("SharinglistuserstructurePermission".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharinglistuserstructurePermission>>(){}.getType();
    }
    
    if ("SharingpresetgetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<SharingpresetgetresponseData>>(){}.getType();
    }
    
    if ("ShowWizard".equalsIgnoreCase(className)) {
      return new TypeToken<List<ShowWizard>>(){}.getType();
    }
    
    if ("StreamActionDirectionValue".equalsIgnoreCase(className)) {
      return new TypeToken<List<StreamActionDirectionValue>>(){}.getType();
    }
    
    if ("StreamActionMethod".equalsIgnoreCase(className)) {
      return new TypeToken<List<StreamActionMethod>>(){}.getType();
    }
    
    if ("StreamActionMovetoValue".equalsIgnoreCase(className)) {
      return new TypeToken<List<StreamActionMovetoValue>>(){}.getType();
    }
    
    if ("StreamActionOffsetValue".equalsIgnoreCase(className)) {
      return new TypeToken<List<StreamActionOffsetValue>>(){}.getType();
    }
    
    if ("StreamActionSpeedValue".equalsIgnoreCase(className)) {
      return new TypeToken<List<StreamActionSpeedValue>>(){}.getType();
    }
    
    // Success and SuccessData are unequal whole strings, so SuccessData passes this test and
    // matches its own branch just below.
    if ("Success".equalsIgnoreCase(className)) {
      return new TypeToken<List<Success>>(){}.getType();
    }
    
    if ("SuccessData".equalsIgnoreCase(className)) {
      return new TypeToken<List<SuccessData>>(){}.getType();
    }
    
    if ("TermsStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<TermsStructure>>(){}.getType();
    }
    
    if ("UserDeviceIdentification".equalsIgnoreCase(className)) {
      return new TypeToken<List<UserDeviceIdentification>>(){}.getType();
    }
    
    if ("UserProductListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<UserProductListResponse>>(){}.getType();
    }
    
    if ("UserProductListStructure".equalsIgnoreCase(className)) {
      return new TypeToken<List<UserProductListStructure>>(){}.getType();
    }
    
    if ("UserproductlistresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<UserproductlistresponseData>>(){}.getType();
    }
    
    if ("UserproductliststructurePaymentmethod".equalsIgnoreCase(className)) {
      return new TypeToken<List<UserproductliststructurePaymentmethod>>(){}.getType();
    }
    
    // Tested with a capital L in List; since case is ignored, a class spelled
    // VideoVerificationListParams would also match this branch.
    if ("VideoverificationListParams".equalsIgnoreCase(className)) {
      return new TypeToken<List<VideoverificationListParams>>(){}.getType();
    }
    
    if ("VideoverificationListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<List<VideoverificationListResponse>>(){}.getType();
    }
    
    if ("VideoverificationlistresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<List<VideoverificationlistresponseData>>(){}.getType();
    }
    
    if ("VideoverificationlistresponseDataPeriphery".equalsIgnoreCase(className)) {
      return new TypeToken<List<VideoverificationlistresponseDataPeriphery>>(){}.getType();
    }
    
    if ("VideoverificationlistresponseDataPermission".equalsIgnoreCase(className)) {
      return new TypeToken<List<VideoverificationlistresponseDataPermission>>(){}.getType();
    }
    
    // Reached when no name matched. Gson then reads each element with its built-in Object
    // handling: a JSON object becomes a map, a number becomes a Double, a string stays a String
    // and an array becomes a list, so the caller receives no model instances.
    return new TypeToken<List<Object>>(){}.getType();
  }

  /**
   * Single-value counterpart of getListTypeForDeserialization, using the same simple-name,
   * case-insensitive, first-match tests but returning the bare model type; its name list also
   * includes CameraSubscriptionResponse and ServiceListResponse.
   */
  public static Type getTypeForDeserialization(Class cls) {
    // As in the list version, a null cls throws NullPointerException here, and an array class's
    // simple name ending in [] matches no test.
    String className = cls.getSimpleName();
    
    // For a non-generic class such as AppSettings, the TypeToken's type equals the Class itself,
    // so Gson reads it exactly as if the class had been passed directly; the token form keeps
    // these tests parallel with the list method.
    if ("AppSettings".equalsIgnoreCase(className)) {
      return new TypeToken<AppSettings>(){}.getType();
    }
    
    if ("AuthorizationId".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationId>(){}.getType();
    }
    
    if ("AuthorizationList".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationList>(){}.getType();
    }
    
    if ("AuthorizationListParams".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationListParams>(){}.getType();
    }
    
    if ("AuthorizationListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationListResponse>(){}.getType();
    }
    
    if ("AuthorizationListStructure".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationListStructure>(){}.getType();
    }
    
    if ("AuthorizationParams".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationParams>(){}.getType();
    }
    
    if ("AuthorizationPassword".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationPassword>(){}.getType();
    }
    
    if ("AuthorizationRemoveParams".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationRemoveParams>(){}.getType();
    }
    
    if ("AuthorizationResponse".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationResponse>(){}.getType();
    }
    
    if ("AuthorizationResponseStructure".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationResponseStructure>(){}.getType();
    }
    
    if ("AuthorizationToken".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationToken>(){}.getType();
    }
    
    if ("AuthorizationType".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationType>(){}.getType();
    }
    
    if ("AuthorizationparamsMeta".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationparamsMeta>(){}.getType();
    }
    
    if ("AuthorizationresponsestructureMeta".equalsIgnoreCase(className)) {
      return new TypeToken<AuthorizationresponsestructureMeta>(){}.getType();
    }
    
    if ("AutologinToken".equalsIgnoreCase(className)) {
      return new TypeToken<AutologinToken>(){}.getType();
    }
    
    // This name is tested only in this method, so deserializeToObject returns the model class
    // while deserializeToList for the same class returns a List of Object.
    if ("CameraSubscriptionResponse".equalsIgnoreCase(className)) {
      return new TypeToken<CameraSubscriptionResponse>(){}.getType();
    }
    
    // Resolves to the model Error; since deserializeToObject casts unchecked, a caller passing
    // java.lang.Error.class and assigning to java.lang.Error gets ClassCastException at that
    // assignment.
    if ("Error".equalsIgnoreCase(className)) {
      return new TypeToken<io.swagger.client.model.Error>(){}.getType();
    }
    
    if ("ErrorErrors".equalsIgnoreCase(className)) {
      return new TypeToken<ErrorErrors>(){}.getType();
    }
    
    if ("ErrorMeta".equalsIgnoreCase(className)) {
      return new TypeToken<ErrorMeta>(){}.getType();
    }
    
    if ("EventFilter".equalsIgnoreCase(className)) {
      return new TypeToken<EventFilter>(){}.getType();
    }
    
    if ("EventGroupType".equalsIgnoreCase(className)) {
      return new TypeToken<EventGroupType>(){}.getType();
    }
    
    if ("EventHistoryGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<EventHistoryGetParams>(){}.getType();
    }
    
    if ("EventHistoryGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<EventHistoryGetResponse>(){}.getType();
    }
    
    // Trace: deserializeToObject(json, EventMedia.class) compares unequal with every earlier name,
    // matches here, and Gson builds an EventMedia from the JSON; EventMediaFilter, tested next, is
    // never reached for this class.
    if ("EventMedia".equalsIgnoreCase(className)) {
      return new TypeToken<EventMedia>(){}.getType();
    }
    
    if ("EventMediaFilter".equalsIgnoreCase(className)) {
      return new TypeToken<EventMediaFilter>(){}.getType();
    }
    
    if ("EventMediaAvailableQuality".equalsIgnoreCase(className)) {
      return new TypeToken<EventMediaAvailableQuality>(){}.getType();
    }
    
    if ("EventMediaWantedTypes".equalsIgnoreCase(className)) {
      return new TypeToken<EventMediaWantedTypes>(){}.getType();
    }
    
    if ("EventMeta".equalsIgnoreCase(className)) {
      return new TypeToken<EventMeta>(){}.getType();
    }
    
    if ("EventStructure".equalsIgnoreCase(className)) {
      return new TypeToken<EventStructure>(){}.getType();
    }
    
    if ("EventStructureType".equalsIgnoreCase(className)) {
      return new TypeToken<EventStructureType>(){}.getType();
    }
    
    if ("EventType".equalsIgnoreCase(className)) {
      return new TypeToken<EventType>(){}.getType();
    }
    
    if ("EventUpdateStructure".equalsIgnoreCase(className)) {
      return new TypeToken<EventUpdateStructure>(){}.getType();
    }
    
    if ("EventhistorygetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<EventhistorygetresponseData>(){}.getType();
    }
    
    if ("EventhistorygetresponseDataMeta".equalsIgnoreCase(className)) {
      return new TypeToken<EventhistorygetresponseDataMeta>(){}.getType();
    }
    
    if ("EventmediaInner".equalsIgnoreCase(className)) {
      return new TypeToken<EventmediaInner>(){}.getType();
    }
    
    if ("EventstructureInner".equalsIgnoreCase(className)) {
      return new TypeToken<EventstructureInner>(){}.getType();
    }
    
    if ("EventupdatestructureInner".equalsIgnoreCase(className)) {
      return new TypeToken<EventupdatestructureInner>(){}.getType();
    }
    
    if ("GenerateAutologinToken".equalsIgnoreCase(className)) {
      return new TypeToken<GenerateAutologinToken>(){}.getType();
    }
    
    // A top-level JSON null makes Gson return null whichever type is chosen here, so callers must
    // handle null even when the class matched.
    if ("LivestreamGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamGetParams>(){}.getType();
    }
    
    if ("LivestreamGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamGetResponse>(){}.getType();
    }
    
    if ("LivestreamSetParams".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamSetParams>(){}.getType();
    }
    
    if ("LivestreamSetResponseUpdate".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamSetResponseUpdate>(){}.getType();
    }
    
    if ("LivestreamgetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamgetresponseData>(){}.getType();
    }
    
    if ("LivestreamgetresponseDataMeta".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamgetresponseDataMeta>(){}.getType();
    }
    
    if ("LivestreamgetresponseDataOption".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamgetresponseDataOption>(){}.getType();
    }
    
    if ("LivestreamgetresponseDataStream".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamgetresponseDataStream>(){}.getType();
    }
    
    if ("LivestreamsetresponseupdateData".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamsetresponseupdateData>(){}.getType();
    }
    
    if ("LivestreamsetresponseupdateDataUpdate".equalsIgnoreCase(className)) {
      return new TypeToken<LivestreamsetresponseupdateDataUpdate>(){}.getType();
    }
    
    // Gson's reflective reading skips JSON properties that have no matching field on the matched
    // class, so extra properties in a response do not make this type fail.
    if ("LogoutParams".equalsIgnoreCase(className)) {
      return new TypeToken<LogoutParams>(){}.getType();
    }
    
    if ("MakePhotoParams".equalsIgnoreCase(className)) {
      return new TypeToken<MakePhotoParams>(){}.getType();
    }
    
    if ("MediaDetailGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<MediaDetailGetParams>(){}.getType();
    }
    
    if ("MediaDetailGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<MediaDetailGetResponse>(){}.getType();
    }
    
    if ("MediaDetailStructure".equalsIgnoreCase(className)) {
      return new TypeToken<MediaDetailStructure>(){}.getType();
    }
    
    if ("MediaGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<MediaGetParams>(){}.getType();
    }
    
    if ("MediaGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<MediaGetResponse>(){}.getType();
    }
    
    if ("MediaStructure".equalsIgnoreCase(className)) {
      return new TypeToken<MediaStructure>(){}.getType();
    }
    
    if ("MediaUpdateStructure".equalsIgnoreCase(className)) {
      return new TypeToken<MediaUpdateStructure>(){}.getType();
    }
    
    if ("MediadetailgetparamsFilter".equalsIgnoreCase(className)) {
      return new TypeToken<MediadetailgetparamsFilter>(){}.getType();
    }
    
    if ("MediadetailstructureEvent".equalsIgnoreCase(className)) {
      return new TypeToken<MediadetailstructureEvent>(){}.getType();
    }
    
    if ("MediagetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<MediagetresponseData>(){}.getType();
    }
    
    if ("MediaupdatestructureInner".equalsIgnoreCase(className)) {
      return new TypeToken<MediaupdatestructureInner>(){}.getType();
    }
    
    // Date fields anywhere inside the matched model are read by the adapter from the static block,
    // so they must arrive as millisecond numbers or numeric strings.
    if ("PaymentLinkParams".equalsIgnoreCase(className)) {
      return new TypeToken<PaymentLinkParams>(){}.getType();
    }
    
    if ("PaymentLinkResponse".equalsIgnoreCase(className)) {
      return new TypeToken<PaymentLinkResponse>(){}.getType();
    }
    
    if ("PaymentlinkresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<PaymentlinkresponseData>(){}.getType();
    }
    
    if ("PushTokenId".equalsIgnoreCase(className)) {
      return new TypeToken<PushTokenId>(){}.getType();
    }
    
    if ("PushTokenValue".equalsIgnoreCase(className)) {
      return new TypeToken<PushTokenValue>(){}.getType();
    }
    
    if ("RegistrationAccountCheckParams".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationAccountCheckParams>(){}.getType();
    }
    
    if ("RegistrationAccountCreateParams".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationAccountCreateParams>(){}.getType();
    }
    
    if ("RegistrationCreateParams".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationCreateParams>(){}.getType();
    }
    
    if ("RegistrationCreateResponse".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationCreateResponse>(){}.getType();
    }
    
    if ("RegistrationFinishParams".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationFinishParams>(){}.getType();
    }
    
    if ("RegistrationFinishSuccess".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationFinishSuccess>(){}.getType();
    }
    
    if ("RegistrationUserDataParams".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationUserDataParams>(){}.getType();
    }
    
    if ("RegistrationUserDataResponse".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationUserDataResponse>(){}.getType();
    }
    
    if ("RegistrationcreateresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationcreateresponseData>(){}.getType();
    }
    
    if ("RegistrationfinishsuccessData".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationfinishsuccessData>(){}.getType();
    }
    
    if ("RegistrationuserdataresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<RegistrationuserdataresponseData>(){}.getType();
    }
    
    // Like CameraSubscriptionResponse, this name is tested only in this method, so single values
    // and lists of this class are read differently.
    if ("ServiceListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<ServiceListResponse>(){}.getType();
    }
    
    if ("SharingCreateParams".equalsIgnoreCase(className)) {
      return new TypeToken<SharingCreateParams>(){}.getType();
    }
    
    if ("SharingCreateSettings".equalsIgnoreCase(className)) {
      return new TypeToken<SharingCreateSettings>(){}.getType();
    }
    
    if ("SharingCreateSettingsStructure".equalsIgnoreCase(className)) {
      return new TypeToken<SharingCreateSettingsStructure>(){}.getType();
    }
    
    if ("SharingGroupPresetDetail".equalsIgnoreCase(className)) {
      return new TypeToken<SharingGroupPresetDetail>(){}.getType();
    }
    
    if ("SharingListGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<SharingListGetParams>(){}.getType();
    }
    
    if ("SharingListGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<SharingListGetResponse>(){}.getType();
    }
    
    if ("SharingListSubUserStructure".equalsIgnoreCase(className)) {
      return new TypeToken<SharingListSubUserStructure>(){}.getType();
    }
    
    if ("SharingListUserStructure".equalsIgnoreCase(className)) {
      return new TypeToken<SharingListUserStructure>(){}.getType();
    }
    
    if ("SharingPresetGetParams".equalsIgnoreCase(className)) {
      return new TypeToken<SharingPresetGetParams>(){}.getType();
    }
    
    if ("SharingPresetGetResponse".equalsIgnoreCase(className)) {
      return new TypeToken<SharingPresetGetResponse>(){}.getType();
    }
    
    if ("SharingPresetStructure".equalsIgnoreCase(className)) {
      return new TypeToken<SharingPresetStructure>(){}.getType();
    }
    
    if ("SharingRemoveParams".equalsIgnoreCase(className)) {
      return new TypeToken<SharingRemoveParams>(){}.getType();
    }
    
    if ("SharingUpdateParams".equalsIgnoreCase(className)) {
      return new TypeToken<SharingUpdateParams>(){}.getType();
    }
    
    if ("SharinglistgetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<SharinglistgetresponseData>(){}.getType();
    }
    
    if ("SharinglistuserstructurePermission".equalsIgnoreCase(className)) {
      return new TypeToken<SharinglistuserstructurePermission>(){}.getType();
    }
    
    if ("SharingpresetgetresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<SharingpresetgetresponseData>(){}.getType();
    }
    
    if ("ShowWizard".equalsIgnoreCase(className)) {
      return new TypeToken<ShowWizard>(){}.getType();
    }
    
    if ("StreamActionDirectionValue".equalsIgnoreCase(className)) {
      return new TypeToken<StreamActionDirectionValue>(){}.getType();
    }
    
    if ("StreamActionMethod".equalsIgnoreCase(className)) {
      return new TypeToken<StreamActionMethod>(){}.getType();
    }
    
    if ("StreamActionMovetoValue".equalsIgnoreCase(className)) {
      return new TypeToken<StreamActionMovetoValue>(){}.getType();
    }
    
    if ("StreamActionOffsetValue".equalsIgnoreCase(className)) {
      return new TypeToken<StreamActionOffsetValue>(){}.getType();
    }
    
    if ("StreamActionSpeedValue".equalsIgnoreCase(className)) {
      return new TypeToken<StreamActionSpeedValue>(){}.getType();
    }
    
    // Whole-string comparison means a SuccessData class passes this test and reaches its own
    // branch just below.
    if ("Success".equalsIgnoreCase(className)) {
      return new TypeToken<Success>(){}.getType();
    }
    
    if ("SuccessData".equalsIgnoreCase(className)) {
      return new TypeToken<SuccessData>(){}.getType();
    }
    
    if ("TermsStructure".equalsIgnoreCase(className)) {
      return new TypeToken<TermsStructure>(){}.getType();
    }
    
    if ("UserDeviceIdentification".equalsIgnoreCase(className)) {
      return new TypeToken<UserDeviceIdentification>(){}.getType();
    }
    
    if ("UserProductListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<UserProductListResponse>(){}.getType();
    }
    
    if ("UserProductListStructure".equalsIgnoreCase(className)) {
      return new TypeToken<UserProductListStructure>(){}.getType();
    }
    
    if ("UserproductlistresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<UserproductlistresponseData>(){}.getType();
    }
    
    if ("UserproductliststructurePaymentmethod".equalsIgnoreCase(className)) {
      return new TypeToken<UserproductliststructurePaymentmethod>(){}.getType();
    }
    
    // Case-insensitive like every test here, so VideoVerificationListParams with a capital V on
    // Verification would still resolve to this model.
    if ("VideoverificationListParams".equalsIgnoreCase(className)) {
      return new TypeToken<VideoverificationListParams>(){}.getType();
    }
    
    if ("VideoverificationListResponse".equalsIgnoreCase(className)) {
      return new TypeToken<VideoverificationListResponse>(){}.getType();
    }
    
    if ("VideoverificationlistresponseData".equalsIgnoreCase(className)) {
      return new TypeToken<VideoverificationlistresponseData>(){}.getType();
    }
    
    if ("VideoverificationlistresponseDataPeriphery".equalsIgnoreCase(className)) {
      return new TypeToken<VideoverificationlistresponseDataPeriphery>(){}.getType();
    }
    
    if ("VideoverificationlistresponseDataPermission".equalsIgnoreCase(className)) {
      return new TypeToken<VideoverificationlistresponseDataPermission>(){}.getType();
    }
    
    // Unmatched names land here. Gson then reads a JSON object as a map, a number as a Double, a
    // string as a String and an array as a list, and deserializeToObject hands that value back
    // through its unchecked cast.
    return new TypeToken<Object>(){}.getType();
  }
}
