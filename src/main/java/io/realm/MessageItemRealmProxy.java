/*
 * Backs MessageItem with Realm storage for three columns: role, an int, and content and img,
 * strings that the setters also accept as null. The expected schema is built once when the class
 * loads, and MessageItemColumnInfo looks up each column's index by name in the schema it is given.
 * realm$injectObjectContext must run before any getter or setter, since it fills columnInfo and
 * proxyState from the context returned by BaseRealm.f.get(), and every accessor goes through those
 * two fields. Static helpers build an object from a JSONObject or a JsonReader, copy an object
 * into a realm, bulk-insert rows through native Table calls with caches that skip repeats, and
 * make depth-limited detached copies.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.norlatra.dudianer.model.bean.MessageItem;

import io.realm.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemRealmProxy extends MessageItem
        implements RealmObjectProxy, MessageItemRealmProxyInterface {

    /**
     * Holds one column index per MessageItem field, each resolved by name from the given schema,
     * so the accessors use whatever indices that schema reports rather than fixed positions;
     * super(3) matches the three lookups.
     */
    static final class MessageItemColumnInfo extends ColumnInfo {
        long roleIndex;
        long contentIndex;
        long imgIndex;

        MessageItemColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("MessageItem");
            this.roleIndex = a("role", objectSchemaInfo);
            this.contentIndex = a("content", objectSchemaInfo);
            this.imgIndex = a("img", objectSchemaInfo);
        }

        // Copies the column indices from src into dst
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            // Both arguments must really be MessageItemColumnInfo; any other ColumnInfo subclass
            // makes these casts throw ClassCastException.
            MessageItemColumnInfo other = (MessageItemColumnInfo) src;
            MessageItemColumnInfo otherInfo = (MessageItemColumnInfo) dst;
            otherInfo.roleIndex = other.roleIndex;
            otherInfo.contentIndex = other.contentIndex;
            otherInfo.imgIndex = other.imgIndex;
        }
    }

    /**
     * Built once at class load and handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("role");
        fieldNames.add("content");
        fieldNames.add("img");
        // Wrapped read-only so callers of getFieldNames cannot change it; the order role, content,
        // img matches the schema builder and the column lookups.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both stay null until realm$injectObjectContext runs, and every accessor dereferences them,
     * so a getter or setter called before injection throws NullPointerException.
     */
    private MessageItemColumnInfo columnInfo;
    private ProxyState<MessageItem> proxyState;

    MessageItemRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // The early return makes injection run once: a second call keeps the existing proxyState
        // and columnInfo instead of rebuilding them from whatever context is current.
        if (this.proxyState!= null) {
            return;
        }

        // Pick up the realm, row and column info prepared for this object
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        // The cast assumes the context was prepared for the MessageItem table; the four
        // proxyState.a overloads below then take the context's a, b, d and e values in turn.
        this.columnInfo = (MessageItemColumnInfo) context.c();
        this.proxyState = new ProxyState<MessageItem>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public int realmGet$role() {
        // proxyState.a().e() runs before every read and every direct write; the stored value comes
        // back as a long and is narrowed to int, so a value outside the int range wraps, e.g.
        // 4294967297 reads back as 1.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.roleIndex);
    }

    @Override
    public void realmSet$role(int value) {
        // Two write paths: when proxyState.f() is false the value goes straight to the row;
        // otherwise it is written only if proxyState.c() is true, through the row's b() with
        // row.c() and a trailing true, and silently dropped when c() is false.
        if (!proxyState.f()) {
            proxyState.a().e();
            proxyState.b().a(columnInfo.roleIndex, (long) value);
        } else {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.roleIndex, row.c(), value, true);
        }
    }

    @Override
    public String realmGet$content() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.contentIndex);
    }

    @Override
    public void realmSet$content(String value) {
        if (!proxyState.f()) {
            proxyState.a().e();
            // Null is sent to the row's c call instead of the string setter, so the string
            // overload never receives null.
            if (value == null) {
                proxyState.b().c(columnInfo.contentIndex);
                return;
            }
            proxyState.b().a(columnInfo.contentIndex, value);
        } else {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            // On the second path null uses the three-argument call and a non-null string the
            // four-argument one, both ending with the same true flag.
            if (value == null) {
                row.b().a(columnInfo.contentIndex, row.c(), true);
                return;
            }
            row.b().a(columnInfo.contentIndex, row.c(), value, true);
        }
    }

    @Override
    public String realmGet$img() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.imgIndex);
    }

    @Override
    public void realmSet$img(String value) {
        // Same two-path logic and null handling as realmSet$content, applied to the img column
        // index.
        if (!proxyState.f()) {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.imgIndex);
                return;
            }
            proxyState.b().a(columnInfo.imgIndex, value);
        } else {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.imgIndex, row.c(), true);
                return;
            }
            row.b().a(columnInfo.imgIndex, row.c(), value, true);
        }
    }

    /**
     * Declares the table MessageItem with counts 3 and 0 and the three typed properties; role
     * differs from content and img only in the last flag (true), and role is the one field whose
     * JSON null is rejected below.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MessageItem", 3, 0);
        builder.a("role", RealmFieldType.INTEGER, false, false, true);
        builder.a("content", RealmFieldType.STRING, false, false, false);
        builder.a("img", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static MessageItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MessageItemColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "MessageItem";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Obtains obj from realmContext.a with true and an empty exclude list, then sets only the keys
     * json contains, so absent keys keep obj's initial values. A JSON null for role throws
     * IllegalArgumentException while for content or img it stores null; e.g. {"role":2,"img":null}
     * sets role 2 and img null and leaves content untouched.
     */
    public static MessageItem createOrUpdateUsingJsonObject(Realm realmContext, JSONObject json, boolean update)
            throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        MessageItem obj = realmContext.a(MessageItem.class, true, excludeFields);
        final MessageItemRealmProxyInterface objProxy = (MessageItemRealmProxyInterface) obj;
        if (json.has("role")) {
            if (json.isNull("role")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'role' to null.");
            } else {
                // getInt throws JSONException when the value cannot be read as a number.
                objProxy.realmSet$role((int) json.getInt("role"));
            }
        }
        if (json.has("content")) {
            if (json.isNull("content")) {
                objProxy.realmSet$content(null);
            } else {
                objProxy.realmSet$content((String) json.getString("content"));
            }
        }
        if (json.has("img")) {
            if (json.isNull("img")) {
                objProxy.realmSet$img(null);
            } else {
                objProxy.realmSet$img((String) json.getString("img"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static MessageItem createUsingJsonStream(Realm realmContext, JsonReader reader)
            throws IOException {
        // Unlike the JSONObject path, fields go onto a plain new MessageItem that reaches
        // realmContext.a only after the whole object has been read, so an exception part-way
        // passes nothing to the realm.
        final MessageItem obj = new MessageItem();
        final MessageItemRealmProxyInterface objProxy = (MessageItemRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("role")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, leaving the reader positioned
                    // past it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'role' to null.");
                } else {
                    objProxy.realmSet$role((int) reader.nextInt());
                }
            } else if (name.equals("content")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token; without it the next nextName call would
                    // find an unread value and fail.
                    reader.skipValue();
                    objProxy.realmSet$content(null);
                } else {
                    objProxy.realmSet$content((String) reader.nextString());
                }
            } else if (name.equals("img")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$img(null);
                } else {
                    objProxy.realmSet$img((String) reader.nextString());
                }
            } else {
                // skipValue also skips nested arrays and objects, so unknown keys of any shape are
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realmContext.a(obj);
    }

    /**
     * Returns object itself when it is a proxy whose BaseRealm has the same g() string as
     * realmContext, and throws when that realm's c_3 differs from realmContext's; any other object
     * goes to the cache and then to copy.
     */
    public static MessageItem copyOrUpdate(Realm realmContext, MessageItem object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            if (((RealmObjectProxy)object).realmGet$proxyState().a() != null) {
                BaseRealm realm = ((RealmObjectProxy)object).realmGet$proxyState().a();
                // This test runs before the g() comparison, so a differing c_3 throws even when
                // the g() strings match.
                if (realm.c_3 != realmContext.c_3) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (realm.g().equals(realmContext.g())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        // Checking cache first means an object already copied under this cache maps to its earlier
        // copy instead of getting another.
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (MessageItem) realmObject;
        } else {
            return copy(realmContext, object, update, cache);
        }
    }

    public static MessageItem copy(Realm realmContext, MessageItem newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        Object realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (MessageItem) realmObject;
        } else {
            // Create the managed object and cache it before copying the fields
            MessageItem copyObject = realmContext.a(MessageItem.class, false, Collections.emptyList());
            // Because the entry exists before any field is set, any later lookup of newObject in
            // the same cache returns this copy rather than creating a second one.
            cache.put(newObject, (RealmObjectProxy) copyObject);

            final MessageItemRealmProxyInterface realmObjectSource = (MessageItemRealmProxyInterface) newObject;
            final MessageItemRealmProxyInterface realmObjectCopy = (MessageItemRealmProxyInterface) copyObject;

            // Each field is read through the source's getter and written through the copy's
            // setter, so null content or img is carried over as null.
            realmObjectCopy.realmSet$role(realmObjectSource.realmGet$role());
            realmObjectCopy.realmSet$content(realmObjectSource.realmGet$content());
            realmObjectCopy.realmSet$img(realmObjectSource.realmGet$img());
            return copyObject;
        }
    }

    /**
     * For a proxy whose BaseRealm g() string equals realmContext's, returns proxyState.b().c() and
     * writes nothing, without adding it to cache. Otherwise creates a row, caches its index, and
     * writes the fields natively; null content or img is not written, so those cells keep what
     * createRow gave them.
     */
    public static long insert(Realm realmContext, MessageItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy &&
                ((RealmObjectProxy)object).realmGet$proxyState().a() != null &&
                ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().c();
        }
        // Table, native pointer and column info are resolved once and reused by every native
        // setter below.
        Table table = realmContext.b(MessageItem.class);
        long tableNativePtr = table.getNativePtr();
        MessageItemColumnInfo columnInfo = (MessageItemColumnInfo) realmContext.k().c(MessageItem.class);
        long rowIndex = OsObject.createRow(table);
        // The index is cached before the fields are written, so the entry exists even if a later
        // native call throws.
        cache.put(object, Long.valueOf(rowIndex));
        long roleIndex = columnInfo.roleIndex;
        Table.nativeSetLong(tableNativePtr, roleIndex, rowIndex, ((MessageItemRealmProxyInterface)object).realmGet$role(), false);
        String realmGet$content = ((MessageItemRealmProxyInterface)object).realmGet$content();
        if (realmGet$content != null) {
           Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        }
        String realmGet$img = ((MessageItemRealmProxyInterface)object).realmGet$img();
        if (realmGet$img != null) {
           Table.nativeSetString(tableNativePtr, columnInfo.imgIndex, rowIndex, realmGet$img, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: table, pointer and column info are looked up once for the whole
     * iterator, and objects already in cache are skipped, so an object that repeats in one batch
     * yields a single row.
     */
    public static void insert(Realm realmContext, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realmContext.b(MessageItem.class);
        long tableNativePtr = table.getNativePtr();
        MessageItemColumnInfo columnInfo = (MessageItemColumnInfo) realmContext.k().c(MessageItem.class);
        while (objects.hasNext()) {
            // Every element must be a MessageItem; any other RealmModel in the iterator throws
            // ClassCastException here.
            MessageItem object = (MessageItem) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy &&
                        ((RealmObjectProxy)object).realmGet$proxyState().a() != null &&
                        ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
                    // An object already in realmContext is recorded with its existing row value
                    // instead of getting a new row, so later repeats of it are skipped too.
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().b().c()));
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, Long.valueOf(rowIndex));
                long roleIndex = columnInfo.roleIndex;
                Table.nativeSetLong(tableNativePtr, roleIndex, rowIndex, ((MessageItemRealmProxyInterface)object).realmGet$role(), false);
                String realmGet$content = ((MessageItemRealmProxyInterface)object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                }
                String realmGet$img = ((MessageItemRealmProxyInterface)object).realmGet$img();
                if (realmGet$img != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.imgIndex, rowIndex, realmGet$img, false);
                }
            }
        }
    }

    /**
     * Same as the single insert except that null content or img is written with nativeSetNull, so
     * every column of the new row is set explicitly; e.g. content null and img "a.png" gives a
     * null content cell and img "a.png". An object not already in realmContext always gets a newly
     * created row.
     */
    public static long insertOrUpdate(Realm realmContext, MessageItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy &&
                ((RealmObjectProxy)object).realmGet$proxyState().a() != null &&
                ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().c();
        }
        Table table = realmContext.b(MessageItem.class);
        long tableNativePtr = table.getNativePtr();
        MessageItemColumnInfo columnInfo = (MessageItemColumnInfo) realmContext.k().c(MessageItem.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, Long.valueOf(rowIndex));
        long roleIndex = columnInfo.roleIndex;
        Table.nativeSetLong(tableNativePtr, roleIndex, rowIndex, ((MessageItemRealmProxyInterface)object).realmGet$role(), false);
        String realmGet$content = ((MessageItemRealmProxyInterface)object).realmGet$content();
        if (realmGet$content != null) {
           Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        String realmGet$img = ((MessageItemRealmProxyInterface)object).realmGet$img();
        if (realmGet$img != null) {
           Table.nativeSetString(tableNativePtr, columnInfo.imgIndex, rowIndex, realmGet$img, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.imgIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk counterpart of insertOrUpdate, with the same cache-based skipping of repeats and realm
     * members and the same explicit null writes.
     */
    public static void insertOrUpdate(Realm realmContext, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realmContext.b(MessageItem.class);
        long tableNativePtr = table.getNativePtr();
        MessageItemColumnInfo columnInfo = (MessageItemColumnInfo) realmContext.k().c(MessageItem.class);
        while (objects.hasNext()) {
            MessageItem object = (MessageItem) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy &&
                        ((RealmObjectProxy)object).realmGet$proxyState().a() != null &&
                        ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().b().c()));
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, Long.valueOf(rowIndex));
                long roleIndex = columnInfo.roleIndex;
                Table.nativeSetLong(tableNativePtr, roleIndex, rowIndex, ((MessageItemRealmProxyInterface)object).realmGet$role(), false);
                String realmGet$content = ((MessageItemRealmProxyInterface)object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }
                String realmGet$img = ((MessageItemRealmProxyInterface)object).realmGet$img();
                if (realmGet$img != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.imgIndex, rowIndex, realmGet$img, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.imgIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns null when realmObject is null or currentDepth exceeds maxDepth, e.g. depth 3 with
     * max 2. cache keeps each copy with the depth it was made at: a copy made at depth 1 is
     * returned unchanged when reached at depth 2, but reached at depth 0 its stored depth becomes
     * 0 and its fields are copied again.
     */
    public static MessageItem createDetachedCopy(MessageItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final MessageItem unmanagedObject;
        //noinspection Convert2Diamond
        if (cachedObject == null) {
            unmanagedObject = new MessageItem();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached object, refilling it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.a) {
                //noinspection unchecked
                return (MessageItem) cachedObject.b;
            } else {
                //noinspection unchecked
                unmanagedObject = (MessageItem) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        final MessageItemRealmProxyInterface unmanagedCopy = (MessageItemRealmProxyInterface) unmanagedObject;
        final MessageItemRealmProxyInterface realmSource = (MessageItemRealmProxyInterface) realmObject;

        // Deep copy of role
        unmanagedCopy.realmSet$role(realmSource.realmGet$role());

        // Deep copy of content
        unmanagedCopy.realmSet$content(realmSource.realmGet$content());

        // Deep copy of img
        unmanagedCopy.realmSet$img(realmSource.realmGet$img());

        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Checked first so the getters below only run on an object isValid accepts.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces one brace group per field; e.g. role 2, content null and img "x" give
        // MessageItem = proxy[{role:2},{content:null},{img:x}].
        StringBuilder stringBuilder = new StringBuilder("MessageItem = proxy[");
        stringBuilder.append("{role:");
        stringBuilder.append(realmGet$role());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{img:");
        stringBuilder.append(realmGet$img() != null ? realmGet$img() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, the g() string, the h() string of the
        // row's b() and the row long, so equal proxies hash alike; the long is folded to int by
        // XOR-ing its high and low halves, e.g. 5 stays 5, and a null string adds 0.
        String realmName = proxyState.a().g();
        String tableName = proxyState.b().b().h();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means only another MessageItemRealmProxy can match,
        // never a plain MessageItem with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        MessageItemRealmProxy aMessageItem = (MessageItemRealmProxy)o;

        String path = proxyState.a().g();
        String otherPath = aMessageItem.proxyState.a().g();
        // Null-safe comparison: two null g() strings count as equal, one null and one non-null do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().h();
        String otherTableName = aMessageItem.proxyState.b().b().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row longs must also match, so two rows of the same table with identical field values
        // are still unequal.
        if (proxyState.b().c() != aMessageItem.proxyState.b().c()) return false;

        return true;
    }

}
