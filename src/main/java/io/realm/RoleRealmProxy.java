/*
 * Maps the Role model onto a four-column table named "Role", with int id and string position, name
 * and avatar, and supplies the static helpers that create, copy, insert and detach such objects.
 * Instance getters and setters reach every field through proxyState and the column indices in
 * columnInfo, which realm$injectObjectContext fills in before first use. The static helpers fill
 * Role objects from JSONObject or JsonReader input, copy plain objects into a Realm, write rows
 * directly through Table native setters, and build unmanaged copies. The copy, insert and detach
 * paths share a caller-supplied cache map, so each source object is handled once per call. equals
 * and hashCode compare the same three values, so the two stay consistent.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.norlatra.dudianer.model.bean.Role;

import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm proxy for {@link Role}, backing its fields with a table row.
 */
public class RoleRealmProxy extends Role
    implements RoleRealmProxyInterface, io.realm.internal.RealmObjectProxy {

  /**
   * Built once during class initialization; every getExpectedObjectSchemaInfo call returns this
   * same instance.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Holds the column indices for the four fields and stays null until realm$injectObjectContext
   * runs, yet every getter and setter dereferences it.
   */
  private RoleRealmProxy.a_2 columnInfo;
  private ProxyState<Role> proxyState;
  /**
   * Lists the field names in schema order. The list is wrapped unmodifiable because getFieldNames
   * hands out this shared instance, so a caller's add or remove throws
   * UnsupportedOperationException.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>(4);
    fieldNames.add("id");
    fieldNames.add("position");
    fieldNames.add("name");
    fieldNames.add("avatar");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  RoleRealmProxy() {
    proxyState.g();
  }

  @Override
  @SuppressWarnings("cast")
  public void realm$injectObjectContext() {
    // The early return makes repeated calls keep the first context instead of replacing columnInfo
    // and proxyState.
    if (this.proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    // The cast assumes the context's column info was built for Role, as createColumnInfo does; any
    // other ColumnInfo subtype fails here with ClassCastException.
    this.columnInfo = (RoleRealmProxy.a_2) context.c();
    this.proxyState = new ProxyState<Role>(this);
    proxyState.a(context.a());
    proxyState.a(context.b());
    proxyState.a(context.d());
    proxyState.a(context.e());
  }

  @Override
  public int realmGet$id() {
    // Every getter first calls proxyState.a().e() and then reads through proxyState.b() at one
    // column index from columnInfo; columnInfo.a was looked up under "id".
    proxyState.a().e();
    // The stored value is narrowed with an int cast, so a stored long outside int range wraps; for
    // example, 4294967297 (2^32 + 1) reads back as 1.
    return (int) proxyState.b().g(columnInfo.a);
  }

  @Override
  public void realmSet$id(int value) {
    // Setters take one of two paths. When proxyState.f() is true, the write goes through the row's
    // table with row.c() as the row argument, and it is skipped without error if proxyState.c() is
    // false. Otherwise proxyState.a().e() runs first and the value is written to the row directly.
    // The three string setters repeat this shape.
    if (proxyState.f()) {
      if (!proxyState.c()) {
        return;
      }
      io.realm.internal.Row row = proxyState.b();
      row.b().a(columnInfo.a, row.c(), value, true);
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.a, value);
    }
  }

  @Override
  public String realmGet$position() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.b);
  }

  @Override
  public void realmSet$position(String value) {
    if (proxyState.f()) {
      if (!proxyState.c()) {
        return;
      }
      io.realm.internal.Row row = proxyState.b();
      // A null string is written with a separate overload that has no value argument, never by
      // passing null to the string overload. The direct path below does the same with c().
      if (value == null) {
        row.b().a(columnInfo.b, row.c(), true);
      } else {
        row.b().a(columnInfo.b, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.b);
      } else {
        proxyState.b().a(columnInfo.b, value);
      }
    }
  }

  @Override
  public String realmGet$name() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.c);
  }

  @Override
  public void realmSet$name(String value) {
    if (proxyState.f()) {
      if (!proxyState.c()) {
        return;
      }
      io.realm.internal.Row row = proxyState.b();
      if (value == null) {
        row.b().a(columnInfo.c, row.c(), true);
      } else {
        row.b().a(columnInfo.c, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.c);
      } else {
        proxyState.b().a(columnInfo.c, value);
      }
    }
  }

  @Override
  public String realmGet$avatar() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.d);
  }

  @Override
  public void realmSet$avatar(String value) {
    if (proxyState.f()) {
      if (!proxyState.c()) {
        return;
      }
      io.realm.internal.Row row = proxyState.b();
      if (value == null) {
        row.b().a(columnInfo.d, row.c(), true);
      } else {
        row.b().a(columnInfo.d, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.d);
      } else {
        proxyState.b().a(columnInfo.d, value);
      }
    }
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Field names and order must match FIELD_NAMES and the names a_2 looks up. id is the only
    // INTEGER column, and its last flag is true while the three STRING columns pass false.
    final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Role", 4, 0);
    builder.a("id", RealmFieldType.INTEGER, false, false, true);
    builder.a("position", RealmFieldType.STRING, false, false, false);
    builder.a("name", RealmFieldType.STRING, false, false, false);
    builder.a("avatar", RealmFieldType.STRING, false, false, false);
    return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Builds an a_2 from the given schema, which must contain a "Role" object schema, since the a_2
   * constructor looks it up by that name.
   */
  public static RoleRealmProxy.a_2 createColumnInfo(OsSchemaInfo schemaInfo) {
    return new RoleRealmProxy.a_2(schemaInfo);
  }

  public static String getSimpleClassName() {
    return "Role";
  }

  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * Creates a managed Role through basicContext.a and then sets only the keys present in json.
   * Absent keys leave the new object's starting values, and a JSON null clears a string field.
   */
  @SuppressWarnings("cast")
  public static Role createOrUpdateUsingJsonObject(Realm basicContext, JSONObject json, boolean update) throws JSONException {
    Role obj = basicContext.a(Role.class, true, Collections.<String> emptyList());
    RoleRealmProxyInterface objProxy = (RoleRealmProxyInterface) obj;
    if (json.has("id")) {
      if (json.isNull("id")) {
        // id is an int column with no null form. The error is thrown after the object was already
        // created above, and any fields set before this point stay set.
        throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
      } else {
        // getInt throws JSONException when the value cannot be coerced to an int.
        objProxy.realmSet$id((int) json.getInt("id"));
      }
    }
    if (json.has("position")) {
      if (json.isNull("position")) {
        objProxy.realmSet$position(null);
      } else {
        objProxy.realmSet$position((String) json.getString("position"));
      }
    }
    if (json.has("name")) {
      if (json.isNull("name")) {
        objProxy.realmSet$name(null);
      } else {
        objProxy.realmSet$name((String) json.getString("name"));
      }
    }
    if (json.has("avatar")) {
      if (json.isNull("avatar")) {
        objProxy.realmSet$avatar(null);
      } else {
        objProxy.realmSet$avatar((String) json.getString("avatar"));
      }
    }
    return obj;
  }

  /**
   * Reads one JSON object into an unmanaged Role, passes it to basicContext.a(obj), and returns
   * that call's result. If a key repeats in the stream, the later value overwrites the earlier
   * one.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static Role createUsingJsonStream(Realm basicContext, JsonReader reader) throws IOException {
    Role obj = new Role();
    RoleRealmProxyInterface objProxy = (RoleRealmProxyInterface) obj;
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("id")) {
        if (reader.peek() == JsonToken.NULL) {
          // Consumes the null token before throwing, so the reader is positioned past that value.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
        } else {
          objProxy.realmSet$id((int) reader.nextInt());
        }
      } else if (name.equals("position")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$position(null);
        } else {
          objProxy.realmSet$position((String) reader.nextString());
        }
      } else if (name.equals("name")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$name(null);
        } else {
          objProxy.realmSet$name((String) reader.nextString());
        }
      } else if (name.equals("avatar")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$avatar(null);
        } else {
          objProxy.realmSet$avatar((String) reader.nextString());
        }
      } else {
        // Unknown keys are skipped together with their whole value, including nested objects or
        // arrays.
        reader.skipValue();
      }
    }
    reader.endObject();
    return basicContext.a(obj);
  }

  /**
   * Returns the argument itself when it is a proxy whose realm gives the same g() string as
   * basicContext. It throws when the two realms differ in c_3. Otherwise it returns an earlier
   * copy from cache or delegates to copy.
   */
  public static Role copyOrUpdate(Realm basicContext, Role object, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
    if (object instanceof io.realm.internal.RealmObjectProxy) {
      io.realm.internal.RealmObjectProxy realmObjectProxy = (io.realm.internal.RealmObjectProxy) object;
      if (realmObjectProxy.realmGet$proxyState().a() != null) {
        BaseRealm realm = ((BaseRealm) realmObjectProxy.realmGet$proxyState().a());
        if (realm.c_3 != basicContext.c_3) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (realm.g().equals(basicContext.g())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext threadLocalContext = BaseRealm.f.get();
    // The cache is keyed by the source object, so the same unmanaged Role passed twice within one
    // operation maps to a single copy.
    Object realmObject = cache.get(object);
    if (realmObject != null) {
      return (Role) realmObject;
    } else {
      return copy(basicContext, object, update, cache);
    }
  }

  /**
   * Copies a Role's four field values into a new object created by basicContext.a. The result is
   * the new object, not the argument.
   */
  public static Role copy(Realm basicContext, Role newObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
    Object realmObject = cache.get(newObject);
    if (realmObject != null) {
      return (Role) realmObject;
    } else {
      // Creates proxy
      Role realmObject_2 = basicContext.a(Role.class, false, Collections.<String>emptyList());
      // The source is registered before its fields are copied, so any lookup of the same source
      // during this operation returns this object instead of creating another.
      cache.put(newObject, (io.realm.internal.RealmObjectProxy) realmObject_2);
      RoleRealmProxyInterface realmObjectSource = (RoleRealmProxyInterface) newObject;
      RoleRealmProxyInterface realmObjectCopy = (RoleRealmProxyInterface) realmObject_2;
      realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
      realmObjectCopy.realmSet$position(realmObjectSource.realmGet$position());
      realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
      realmObjectCopy.realmSet$avatar(realmObjectSource.realmGet$avatar());
      return realmObject_2;
    }
  }

  /**
   * Writes one Role as a new row through the native setters and returns its row value. If the
   * object already belongs to this realm by g(), it returns proxyState.b().c() and writes nothing.
   */
  public static long insert(Realm basicContext, Role object, Map<RealmModel, Long> cache) {
    if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().g().equals(basicContext.g())) {
      return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().c();
    }
    Table table = basicContext.b(Role.class);
    long tableNativePtr = table.getNativePtr();
    RoleRealmProxy.a_2 columnInfo = (RoleRealmProxy.a_2) basicContext.k().c(Role.class);
    long rowIndex = OsObject.createRow(table);
    // The mapping is recorded before the columns are written, so the cache holds the row even if a
    // later setter call fails.
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((RoleRealmProxyInterface) object).realmGet$id(), false);
    String realmGet$position = ((RoleRealmProxyInterface) object).realmGet$position();
    // Null strings are skipped, so the new row keeps whatever starting value the column has.
    // insertOrUpdate writes an explicit null instead.
    if (realmGet$position != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$position, false);
    }
    String realmGet$name = ((RoleRealmProxyInterface) object).realmGet$name();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$name, false);
    }
    String realmGet$avatar = ((RoleRealmProxyInterface) object).realmGet$avatar();
    if (realmGet$avatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$avatar, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of insert that looks up table, native pointer and column info once for the whole
   * iterator. It records a row value in cache for each object but returns nothing.
   */
  public static void insert(Realm basicContext, Iterator<? extends RealmModel> objects , Map<RealmModel, Long> cache) {
    Table table = basicContext.b(Role.class);
    long tableNativePtr = table.getNativePtr();
    RoleRealmProxy.a_2 columnInfo = (RoleRealmProxy.a_2) basicContext.k().c(Role.class);
    Role object = null;
    while (objects.hasNext()) {
      object = (Role) objects.next();
      // Objects already in cache are skipped, so a Role appearing twice in the iterator produces
      // one row.
      if(cache.containsKey(object)) {
        continue;
      }
      // An object already managed by this realm adds no row; only its existing proxyState.b().c()
      // value goes into cache.
      if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().g().equals(basicContext.g())) {
        cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().c());
        continue;
      }
      long rowIndex = OsObject.createRow(table);
      cache.put(object, rowIndex);
      Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((RoleRealmProxyInterface) object).realmGet$id(), false);
      String realmGet$position = ((RoleRealmProxyInterface) object).realmGet$position();
      if (realmGet$position != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$position, false);
      }
      String realmGet$name = ((RoleRealmProxyInterface) object).realmGet$name();
      if (realmGet$name != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$name, false);
      }
      String realmGet$avatar = ((RoleRealmProxyInterface) object).realmGet$avatar();
      if (realmGet$avatar != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$avatar, false);
      }
    }
  }

  /**
   * Follows the same steps as insert and also creates a new row for each object. The difference is
   * that null strings are written as explicit nulls, so every column of the row is set.
   */
  public static long insertOrUpdate(Realm basicContext, Role object, Map<RealmModel, Long> cache) {
    if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().g().equals(basicContext.g())) {
      return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().c();
    }
    Table table = basicContext.b(Role.class);
    long tableNativePtr = table.getNativePtr();
    RoleRealmProxy.a_2 columnInfo = (RoleRealmProxy.a_2) basicContext.k().c(Role.class);
    long rowIndex = OsObject.createRow(table);
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((RoleRealmProxyInterface) object).realmGet$id(), false);
    String realmGet$position = ((RoleRealmProxyInterface) object).realmGet$position();
    if (realmGet$position != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$position, false);
    } else {
      // Explicit null for a null position; the name and avatar branches below do the same.
      Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
    }
    String realmGet$name = ((RoleRealmProxyInterface) object).realmGet$name();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$name, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.c, rowIndex, false);
    }
    String realmGet$avatar = ((RoleRealmProxyInterface) object).realmGet$avatar();
    if (realmGet$avatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$avatar, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate. It follows the batch insert loop, including skipping cached and
   * already-managed objects, but writes explicit nulls for null strings.
   */
  public static void insertOrUpdate(Realm basicContext, Iterator<? extends RealmModel> objects , Map<RealmModel, Long> cache) {
    Table table = basicContext.b(Role.class);
    long tableNativePtr = table.getNativePtr();
    RoleRealmProxy.a_2 columnInfo = (RoleRealmProxy.a_2) basicContext.k().c(Role.class);
    Role object = null;
    while (objects.hasNext()) {
      object = (Role) objects.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().g().equals(basicContext.g())) {
        cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().c());
        continue;
      }
      long rowIndex = OsObject.createRow(table);
      cache.put(object, rowIndex);
      Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((RoleRealmProxyInterface) object).realmGet$id(), false);
      String realmGet$position = ((RoleRealmProxyInterface) object).realmGet$position();
      if (realmGet$position != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$position, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
      }
      String realmGet$name = ((RoleRealmProxyInterface) object).realmGet$name();
      if (realmGet$name != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$name, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.c, rowIndex, false);
      }
      String realmGet$avatar = ((RoleRealmProxyInterface) object).realmGet$avatar();
      if (realmGet$avatar != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$avatar, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
      }
    }
  }

  /**
   * Produces an unmanaged Role holding the same four values. The cache maps each source to the
   * copy and to the shallowest depth at which that source was seen.
   */
  public static Role createDetachedCopy(Role realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
    // Depth bounds the copy: with maxDepth 0, a call at currentDepth 0 returns a copy, while
    // currentDepth 1 returns null. A null source also returns null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    io.realm.internal.RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Role unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new Role();
      cache.put(realmObject, new io.realm.internal.RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (Role) cachedObject.b;
      } else {
        unmanagedObject = (Role) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    RoleRealmProxyInterface unmanagedCopy = (RoleRealmProxyInterface) unmanagedObject;
    RoleRealmProxyInterface realmSource = (RoleRealmProxyInterface) realmObject;
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    unmanagedCopy.realmSet$position(realmSource.realmGet$position());
    unmanagedCopy.realmSet$name(realmSource.realmGet$name());
    unmanagedCopy.realmSet$avatar(realmSource.realmGet$avatar());
    return unmanagedObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public java.lang.String toString() {
    // Example output for id 3, position null, name "x" and avatar null: Role =
    // proxy[{id:3},{position:null},{name:x},{avatar:null}].
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Role = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{position:");
    stringBuilder.append(realmGet$position() != null ? realmGet$position() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{name:");
    stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{avatar:");
    stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Returns null until realm$injectObjectContext has run.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  public int hashCode() {
    // Combines the same three values that equals compares: the realm's g() string, the table's h()
    // string, and proxyState.b().c(). Equal objects therefore get equal hashes.
    String realmName = proxyState.a().g();
    String tableName = proxyState.b().b().h();
    long rowIndex = proxyState.b().c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the long into an int by XORing its high and low halves. For example, 5 gives 5, and
    // 2^32 + 5 gives 1 XOR 5 = 4.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a plain Role never equals a proxy, even when both hold the same
    // field values.
    if (o == null || getClass() != o.getClass()) return false;

    RoleRealmProxy aRole = (RoleRealmProxy)o;

    String path = proxyState.a().g();
    String otherPath = aRole.proxyState.a().g();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.b().b().h();
    String otherTableName = aRole.proxyState.b().b().h();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.b().c() != aRole.proxyState.b().c()) return false;

    return true;
  }

  /**
   * Holds the column index of each Role field, read by name from the schema: a for id, b for
   * position, c for name and d for avatar.
   */
  static final class a_2 extends io.realm.ColumnInfo {

    long a;
    long b;
    long c;
    long d;

    a_2(OsSchemaInfo schemaInfo) {
      // Passes 4, one for each column this class tracks.
      super(4);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Role");
      this.a = a("id", objectSchemaInfo);
      this.b = a("position", objectSchemaInfo);
      this.c = a("name", objectSchemaInfo);
      this.d = a("avatar", objectSchemaInfo);
    }

    /**
     * Copies all four indices from src to dst. Both must be a_2 instances, or the casts throw
     * ClassCastException.
     */
    @Override
    protected final void a(io.realm.ColumnInfo src, io.realm.ColumnInfo dst) {
      final RoleRealmProxy.a_2 src_ = (RoleRealmProxy.a_2) src;
      final RoleRealmProxy.a_2 dst_ = (RoleRealmProxy.a_2) dst;
      dst_.a = src_.a;
      dst_.b = src_.b;
      dst_.c = src_.c;
      dst_.d = src_.d;
    }
  }
}
