/*
 * Backs the Serialisation model with rows of a Realm table: each property accessor reads or writes
 * one column of the current row through proxyState, at column indexes that SerialisationColumnInfo
 * resolves once from the schema by stored name. Static helpers build the expected eleven-property
 * schema, fill objects from a JSONObject or a streaming JsonReader, copy objects into a Realm,
 * write rows directly through native Table setters, and make unmanaged copies back out. Each path
 * that follows the category link hands off to the matching CategoryRealmProxy helper with the same
 * identity cache, so a Category already in that cache is reused rather than processed again.
 * realm$injectObjectContext has to run before any accessor, because it is the only place
 * columnInfo and proxyState are assigned.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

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

/**
 * Subclasses the model so a managed instance can be returned wherever the model type is expected;
 * reads and writes made through the realmGet$ and realmSet$ methods below go to the row held in
 * proxyState, never to Java fields.
 */
@SuppressWarnings("all")
public class SerialisationRealmProxy extends com.norlatra.dudianer.model.bean.Serialisation
    implements RealmObjectProxy, SerialisationRealmProxyInterface {

    /**
     * Caches the native column index of each of the eleven persisted properties, so accessors and
     * the static insert helpers pass a long to the row and table calls instead of resolving a
     * column by name on every access.
     */
    static final class SerialisationColumnInfo extends ColumnInfo {
        long idIndex;
        long localIdIndex;
        long titleIndex;
        long volIndex;
        long statusIndex;
        long coverIndex;
        long summaryIndex;
        long wordCountIndex;
        long categoryIndex;
        long createdIndex;
        long updatedIndex;

        /**
         * Each index is resolved by the stored property name, which for local_id and word_count is
         * the snake_case key rather than a camel-case form; renaming a property means changing it
         * here, in FIELD_NAMES, in createExpectedObjectSchemaInfo and in both JSON readers
         * together.
         */
        SerialisationColumnInfo(OsSchemaInfo schemaInfo) {
            super(11);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Serialisation");
            this.idIndex = a("id", objectSchemaInfo);
            this.localIdIndex = a("local_id", objectSchemaInfo);
            this.titleIndex = a("title", objectSchemaInfo);
            this.volIndex = a("vol", objectSchemaInfo);
            this.statusIndex = a("status", objectSchemaInfo);
            this.coverIndex = a("cover", objectSchemaInfo);
            this.summaryIndex = a("summary", objectSchemaInfo);
            this.wordCountIndex = a("word_count", objectSchemaInfo);
            this.categoryIndex = a("category", objectSchemaInfo);
            this.createdIndex = a("created", objectSchemaInfo);
            this.updatedIndex = a("updated", objectSchemaInfo);
        }

        // Copies all column indices from one column info into another.
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must really be SerialisationColumnInfo or these casts throw
            // ClassCastException; any index field added to this class also has to be copied here,
            // or dst silently keeps its previous value for that column.
            final SerialisationColumnInfo src = (SerialisationColumnInfo) rawSrc;
            final SerialisationColumnInfo dst = (SerialisationColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.localIdIndex = src.localIdIndex;
            dst.titleIndex = src.titleIndex;
            dst.volIndex = src.volIndex;
            dst.statusIndex = src.statusIndex;
            dst.coverIndex = src.coverIndex;
            dst.summaryIndex = src.summaryIndex;
            dst.wordCountIndex = src.wordCountIndex;
            dst.categoryIndex = src.categoryIndex;
            dst.createdIndex = src.createdIndex;
            dst.updatedIndex = src.updatedIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo;
     * it is declared before the FIELD_NAMES block, which is harmless because
     * createExpectedObjectSchemaInfo never reads FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Assigned only in realm$injectObjectContext; every accessor reads an index from it, so an
     * instance whose context was never injected cannot read or write any column.
     */
    private SerialisationColumnInfo columnInfo;
    /**
     * Also assigned only in realm$injectObjectContext, whose null check on it makes a second
     * injection a no-op; realmGet$proxyState hands this same object to the static helpers for
     * their same-realm checks.
     */
    private ProxyState<com.norlatra.dudianer.model.bean.Serialisation> proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Stored property names in schema order; the list is wrapped unmodifiable so getFieldNames
        // can return the one shared instance without any caller altering it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("local_id");
        fieldNames.add("title");
        fieldNames.add("vol");
        fieldNames.add("status");
        fieldNames.add("cover");
        fieldNames.add("summary");
        fieldNames.add("word_count");
        fieldNames.add("category");
        fieldNames.add("created");
        fieldNames.add("updated");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so only code in the io.realm package can construct a proxy.
     */
    SerialisationRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens at most once per instance: once proxyState is set, the context
        // captured the first time is kept even if BaseRealm.f holds a different one later.
        if (this.proxyState != null) {
            return;
        }
        // The value from BaseRealm.f is cast to RealmObjectContext, so it must hold one here; only
        // its parts are kept below, not the context object itself.
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.f.get();
        // The cast ties this proxy to a context prepared for the Serialisation type; column info
        // built for another model class would fail here with ClassCastException.
        this.columnInfo = (SerialisationColumnInfo) context.c();
        // The ProxyState is built around this instance first, then the four values taken from the
        // context are handed to it in this fixed order.
        this.proxyState = new ProxyState<com.norlatra.dudianer.model.bean.Serialisation>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    public int realmGet$id() {
        // Every getter first calls proxyState.a().e() and only then reads the column through the
        // row from proxyState.b() at the index cached in columnInfo; the (int) cast narrows what
        // the row returns, and if that is a long, a stored value outside the int range keeps only
        // its low 32 bits.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.idIndex);
    }

    public void realmSet$id(int value) {
        // Setters have two paths. When proxyState.f() is true the value goes to the row's table at
        // row index row.c() with a trailing true, and is dropped silently unless proxyState.c() is
        // also true; otherwise the same check as in the getters runs and the value is written
        // through the row itself.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.idIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.idIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$local_id() {
        proxyState.a().e();
        // Same read as id; the accessor name keeps the stored column name local_id, which is also
        // the key both JSON readers look for.
        return (int) proxyState.b().g(columnInfo.localIdIndex);
    }

    public void realmSet$local_id(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // local_id is the only property whose fourth builder argument is true in
            // createExpectedObjectSchemaInfo, yet its setter follows exactly the same two paths as
            // the other int setters.
            row.b().a(columnInfo.localIdIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.localIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$title() {
        proxyState.a().e();
        // String columns are read with l instead of g; null is an ordinary result here, since both
        // JSON readers and the copy helpers pass null through for title.
        return (java.lang.String) proxyState.b().l(columnInfo.titleIndex);
    }

    public void realmSet$title(java.lang.String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // Null is never passed as the value argument: on both paths a null string takes a
            // separate call that carries no value, so clearing a column and writing text stay
            // distinct operations.
            if (value == null) {
                row.b().a(columnInfo.titleIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.titleIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                // Clearing on the direct path uses c on the row, the counterpart of the a(index,
                // rowIndex, true) call used for null on the f() path.
                proxyState.b().c(columnInfo.titleIndex);
            } else {
                proxyState.b().a(columnInfo.titleIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$vol() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.volIndex);
    }

    public void realmSet$vol(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.volIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            // vol and status are plain ints with no range check in their setters, so any int,
            // negatives and zero included, is stored exactly as given.
            proxyState.b().a(columnInfo.volIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$status() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.statusIndex);
    }

    public void realmSet$status(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.statusIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.statusIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$cover() {
        proxyState.a().e();
        // cover, summary, created and updated all repeat title's read and its null handling; only
        // the column index differs between them.
        return (java.lang.String) proxyState.b().l(columnInfo.coverIndex);
    }

    public void realmSet$cover(java.lang.String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.coverIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.coverIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.coverIndex);
            } else {
                proxyState.b().a(columnInfo.coverIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$summary() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.summaryIndex);
    }

    public void realmSet$summary(java.lang.String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.summaryIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.summaryIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.summaryIndex);
            } else {
                proxyState.b().a(columnInfo.summaryIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$word_count() {
        proxyState.a().e();
        // Read from wordCountIndex, which SerialisationColumnInfo resolved from the stored name
        // word_count.
        return (int) proxyState.b().g(columnInfo.wordCountIndex);
    }

    public void realmSet$word_count(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.wordCountIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.wordCountIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public com.norlatra.dudianer.model.bean.Category realmGet$category() {
        proxyState.a().e();
        // A link column: when proxyState.b().a(categoryIndex) is true the getter returns null
        // before any lookup is made.
        if (proxyState.b().a(columnInfo.categoryIndex)) {
            return null;
        }
        // The value read by n at categoryIndex is passed with Category.class and an empty
        // exclusion list to proxyState.a().a(...); nothing is cached in this proxy, so each call
        // repeats the lookup.
        return proxyState.a().a(com.norlatra.dudianer.model.bean.Category.class, proxyState.b().n(columnInfo.categoryIndex), false, Collections.<String>emptyList());
    }

    public void realmSet$category(com.norlatra.dudianer.model.bean.Category value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            // On the f() path the write is skipped when the list from proxyState.d() contains
            // "category"; createOrUpdateUsingJsonObject puts that same name into the exclusion
            // list it passes when it creates the object.
            if (proxyState.d().contains("category")) {
                return;
            }
            // An unmanaged Category is replaced by what ((Realm) proxyState.a()).a(value) returns,
            // because the link write below casts the value to RealmObjectProxy and reads the row
            // from its proxy state.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.a()).a(value);
            }

            final Row row = this.proxyState.b();
            if (value == null) {
                // Null removes the link through o on the row instead of writing any index.
                row.o(columnInfo.categoryIndex);
            } else {
                this.proxyState.a(value);
                // The link is stored as the target's row index, read with c() from the row of the
                // target's own proxyState, so the target must be a proxy with a row at this point.
                row.b().b(columnInfo.categoryIndex, row.c(), ((RealmObjectProxy) value).realmGet$proxyState().b().c(), true);
            }
        } else {
            proxyState.a().e();
            // Returning straight after the clear keeps a null value away from the RealmObjectProxy
            // cast below.
            if (value == null) {
                proxyState.b().o(columnInfo.categoryIndex);
                return;
            }
            proxyState.a(value);
            // On this path there is no unmanaged check, so value must already be a
            // RealmObjectProxy; a plain Category reaches the cast and throws ClassCastException.
            proxyState.b().b(columnInfo.categoryIndex, ((RealmObjectProxy) value).realmGet$proxyState().b().c());
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$created() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.createdIndex);
    }

    public void realmSet$created(java.lang.String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.createdIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.createdIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.createdIndex);
            } else {
                proxyState.b().a(columnInfo.createdIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$updated() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.updatedIndex);
    }

    public void realmSet$updated(java.lang.String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.updatedIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.updatedIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.updatedIndex);
            } else {
                proxyState.b().a(columnInfo.updatedIndex, value);
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the eleven properties in the same order as FIELD_NAMES. The last flag is true
        // for exactly the five int properties (id, local_id, vol, status, word_count) and false
        // for the five strings, which matches the JSON readers throwing on null only for the ints;
        // local_id alone has its fourth argument true.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Serialisation", 11, 0);
        builder.a("id", RealmFieldType.INTEGER, false, false, true);
        builder.a("local_id", RealmFieldType.INTEGER, false, true, true);
        builder.a("title", RealmFieldType.STRING, false, false, false);
        builder.a("vol", RealmFieldType.INTEGER, false, false, true);
        builder.a("status", RealmFieldType.INTEGER, false, false, true);
        builder.a("cover", RealmFieldType.STRING, false, false, false);
        builder.a("summary", RealmFieldType.STRING, false, false, false);
        builder.a("word_count", RealmFieldType.INTEGER, false, false, true);
        // The link target is given only by the string "Category", so renaming that type requires
        // changing this literal as well.
        builder.a("category", RealmFieldType.OBJECT, "Category");
        builder.a("created", RealmFieldType.STRING, false, false, false);
        builder.a("updated", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the single instance built at class load rather than building a new one per call.
        return expectedObjectSchemaInfo;
    }

    public static SerialisationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // A new column info is made on every call and resolves its indexes against the schema
        // passed in, so indexes found in one schema are never reused for another.
        return new SerialisationColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        // The same literal names the type in the schema builder and in the lookup inside
        // SerialisationColumnInfo; all three must stay equal.
        return "Serialisation";
    }

    public static List<String> getFieldNames() {
        // Callers get the shared unmodifiable list, and any attempt to modify it throws
        // UnsupportedOperationException.
        return FIELD_NAMES;
    }

    /**
     * Creates the managed object first and then applies only the keys present in json, checked in
     * a fixed order; a missing key leaves the value the new object was created with. A JSON null
     * for an int field throws IllegalArgumentException, while null for a string or for category
     * clears it. For example {"id":3,"category":{...}} creates the object with "category"
     * excluded, sets id to 3, then links the Category built from the nested object.
     */
    @SuppressWarnings("cast")
    public static com.norlatra.dudianer.model.bean.Serialisation createOrUpdateUsingJsonObject(Realm realmContext, JSONObject json, boolean update)
        throws JSONException {
        // At most one name is ever added, hence the capacity of 1; it is added only when the json
        // carries a category key, which is then handled further down.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("category")) {
            excludeFields.add("category");
        }
        com.norlatra.dudianer.model.bean.Serialisation obj = realmContext.a(com.norlatra.dudianer.model.bean.Serialisation.class, true, excludeFields);
        final SerialisationRealmProxyInterface objProxy = (SerialisationRealmProxyInterface) obj;
        if (json.has("id")) {
            if (json.isNull("id")) {
                // This throw comes after the object was already created by the call above, and
                // keys checked later in the method are then not applied.
                throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
            } else {
                // JSONObject.getInt also accepts a numeric string or a double, so "id":"42" yields
                // 42 and "id":4.9 yields 4 by truncation; a non-numeric value throws
                // JSONException.
                objProxy.realmSet$id((int) json.getInt("id"));
            }
        }
        if (json.has("local_id")) {
            if (json.isNull("local_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'local_id' to null.");
            } else {
                objProxy.realmSet$local_id((int) json.getInt("local_id"));
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                // An explicit JSON null clears title, whereas a missing key leaves it untouched;
                // has is checked before isNull to tell the two cases apart.
                objProxy.realmSet$title(null);
            } else {
                // getString turns a non-string value into text, so "title":5 stores the string
                // "5".
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("vol")) {
            if (json.isNull("vol")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'vol' to null.");
            } else {
                // vol, status and word_count follow id: null throws, and anything getInt can
                // coerce is stored.
                objProxy.realmSet$vol((int) json.getInt("vol"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                objProxy.realmSet$status((int) json.getInt("status"));
            }
        }
        if (json.has("cover")) {
            if (json.isNull("cover")) {
                objProxy.realmSet$cover(null);
            } else {
                objProxy.realmSet$cover((String) json.getString("cover"));
            }
        }
        if (json.has("summary")) {
            if (json.isNull("summary")) {
                objProxy.realmSet$summary(null);
            } else {
                objProxy.realmSet$summary((String) json.getString("summary"));
            }
        }
        if (json.has("word_count")) {
            if (json.isNull("word_count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'word_count' to null.");
            } else {
                objProxy.realmSet$word_count((int) json.getInt("word_count"));
            }
        }
        if (json.has("category")) {
            if (json.isNull("category")) {
                objProxy.realmSet$category(null);
            } else {
                // The nested object is handled by CategoryRealmProxy with the same realm and
                // update flag, and its result becomes the link; this is the only use of update in
                // this method.
                com.norlatra.dudianer.model.bean.Category categoryObj = CategoryRealmProxy.createOrUpdateUsingJsonObject(realmContext, json.getJSONObject("category"), update);
                objProxy.realmSet$category(categoryObj);
            }
        }
        if (json.has("created")) {
            if (json.isNull("created")) {
                objProxy.realmSet$created(null);
            } else {
                objProxy.realmSet$created((String) json.getString("created"));
            }
        }
        if (json.has("updated")) {
            if (json.isNull("updated")) {
                objProxy.realmSet$updated(null);
            } else {
                objProxy.realmSet$updated((String) json.getString("updated"));
            }
        }
        // The returned object is the one created at the top, with the present keys applied in the
        // order of the checks above rather than the order they appear in json.
        return obj;
    }

    /**
     * Unlike the JSONObject variant, this fills a plain unmanaged Serialisation while streaming
     * and hands the finished object to realmContext.a(obj) only at the end. Unknown keys are
     * skipped, and for a duplicate key the later value wins because each occurrence simply calls
     * the setter again; for example {"vol":1,"vol":2} leaves vol at 2.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.norlatra.dudianer.model.bean.Serialisation createUsingJsonStream(Realm realmContext, JsonReader reader)
        throws IOException {
        com.norlatra.dudianer.model.bean.Serialisation obj = new com.norlatra.dudianer.model.bean.Serialisation();
        final SerialisationRealmProxyInterface objProxy = (SerialisationRealmProxyInterface) obj;
        // The reader must be positioned at the start of a JSON object, or beginObject throws
        // IllegalStateException.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // skipValue consumes the null token first, so the reader has moved past it when
                // the exception ends parsing.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    // JsonReader.nextInt also parses a string token, so "id":"7" yields 7, but a
                    // value such as 7.5 that is not an exact int throws NumberFormatException.
                    objProxy.realmSet$id((int) reader.nextInt());
                }
            } else if (name.equals("local_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'local_id' to null.");
                } else {
                    objProxy.realmSet$local_id((int) reader.nextInt());
                }
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                } else {
                    // nextString returns a number token as its text, so "title":12 stores "12".
                    objProxy.realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("vol")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'vol' to null.");
                } else {
                    objProxy.realmSet$vol((int) reader.nextInt());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    objProxy.realmSet$status((int) reader.nextInt());
                }
            } else if (name.equals("cover")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$cover(null);
                } else {
                    objProxy.realmSet$cover((String) reader.nextString());
                }
            } else if (name.equals("summary")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$summary(null);
                } else {
                    objProxy.realmSet$summary((String) reader.nextString());
                }
            } else if (name.equals("word_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'word_count' to null.");
                } else {
                    objProxy.realmSet$word_count((int) reader.nextInt());
                }
            } else if (name.equals("category")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$category(null);
                } else {
                    // The nested Category is read from the same reader, which sits at the start of
                    // the category object right after nextName, and the reader continues after
                    // that object once the call returns.
                    com.norlatra.dudianer.model.bean.Category categoryObj = CategoryRealmProxy.createUsingJsonStream(realmContext, reader);
                    objProxy.realmSet$category(categoryObj);
                }
            } else if (name.equals("created")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$created(null);
                } else {
                    objProxy.realmSet$created((String) reader.nextString());
                }
            } else if (name.equals("updated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updated(null);
                } else {
                    objProxy.realmSet$updated((String) reader.nextString());
                }
            } else {
                // Any other key is skipped together with its whole value, nested objects and
                // arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        // endObject consumes the closing brace before obj is passed to realmContext.a(obj), whose
        // result is returned; if parsing throws part-way, obj itself never reaches realmContext.a.
        return realmContext.a(obj);
    }

    /**
     * Returns the object unchanged when it is already a proxy whose realm has the same g() value
     * as realmContext; otherwise it returns the copy already recorded in cache for this object,
     * and only an object not yet seen in this pass goes through copy.
     */
    public static com.norlatra.dudianer.model.bean.Serialisation copyOrUpdate(Realm realmContext, com.norlatra.dudianer.model.bean.Serialisation object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().a() != null) {
                BaseRealm otherRealm = objectProxy.realmGet$proxyState().a();
                // The c_3 comparison runs before the g() comparison, so an object whose realm
                // differs in c_3 throws even when the two g() values are equal.
                if (otherRealm.c_3 != realmContext.c_3) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The two g() values are compared with equals, so an object from another instance
                // with the same g() value is also returned as it is, without copying.
                if (otherRealm.g().equals(realmContext.g())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.f.get();
        // The cache is keyed by the source object, so the same source passed twice in one pass
        // yields the one copy made the first time.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.norlatra.dudianer.model.bean.Serialisation) cachedRealmObject;
        }
        // copy receives the same cache and update flag, so nested Category copies share this
        // pass's identity map.
        return copy(realmContext, object, update, cache);
    }

    /**
     * Creates a new managed object and copies every property onto it, following the category link
     * through CategoryRealmProxy.copyOrUpdate. The cache check is repeated here, so calling copy
     * directly with an already-seen object also returns the existing copy.
     */
    public static com.norlatra.dudianer.model.bean.Serialisation copy(Realm realmContext, com.norlatra.dudianer.model.bean.Serialisation newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.norlatra.dudianer.model.bean.Serialisation) cachedRealmObject;
        }

        com.norlatra.dudianer.model.bean.Serialisation realmObject = realmContext.a(com.norlatra.dudianer.model.bean.Serialisation.class, false, Collections.<String>emptyList());
        // The new object goes into cache before any field is copied, so any later lookup of
        // newObject through the same cache, including one made during the nested category copy,
        // gets this object instead of creating another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        SerialisationRealmProxyInterface realmObjectSource = (SerialisationRealmProxyInterface) newObject;
        SerialisationRealmProxyInterface realmObjectCopy = (SerialisationRealmProxyInterface) realmObject;

        // Values are read through SerialisationRealmProxyInterface, so newObject may be a plain
        // model object or a proxy from another realm, and each value is written through the copy's
        // own setters.
        realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
        realmObjectCopy.realmSet$local_id(realmObjectSource.realmGet$local_id());
        realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectCopy.realmSet$vol(realmObjectSource.realmGet$vol());
        realmObjectCopy.realmSet$status(realmObjectSource.realmGet$status());
        realmObjectCopy.realmSet$cover(realmObjectSource.realmGet$cover());
        realmObjectCopy.realmSet$summary(realmObjectSource.realmGet$summary());
        realmObjectCopy.realmSet$word_count(realmObjectSource.realmGet$word_count());

        com.norlatra.dudianer.model.bean.Category categoryObj = realmObjectSource.realmGet$category();
        // A missing category is cleared explicitly on the copy.
        if (categoryObj == null) {
            realmObjectCopy.realmSet$category(null);
        } else {
            // A Category already copied in this pass is taken from cache; otherwise
            // CategoryRealmProxy.copyOrUpdate gets the same cache, so objects reached from the
            // category are tracked in the same map.
            com.norlatra.dudianer.model.bean.Category cachecategory = (com.norlatra.dudianer.model.bean.Category) cache.get(categoryObj);
            if (cachecategory != null) {
                realmObjectCopy.realmSet$category(cachecategory);
            } else {
                realmObjectCopy.realmSet$category(CategoryRealmProxy.copyOrUpdate(realmContext, categoryObj, update, cache));
            }
        }

        // created and updated are copied after the category link, following schema order.
        realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectCopy.realmSet$updated(realmObjectSource.realmGet$updated());
        return realmObject;
    }

    /**
     * Writes the object's values into a new row directly with native Table setters, bypassing the
     * proxy setters, and returns that row index.
     */
    public static long insert(Realm realmContext, com.norlatra.dudianer.model.bean.Serialisation object, Map<RealmModel, Long> cache) {
        // A proxy whose realm has the same g() value as realmContext already has a row, so its row
        // index is returned and nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().c();
        }
        Table table = realmContext.b(com.norlatra.dudianer.model.bean.Serialisation.class);
        long tableNativePtr = table.getNativePtr();
        // Column indexes come from realmContext.k().c(...) because this static method has no
        // instance columnInfo; the local variable shadows the field.
        SerialisationColumnInfo columnInfo = (SerialisationColumnInfo) realmContext.k().c(com.norlatra.dudianer.model.bean.Serialisation.class);
        long rowIndex = OsObject.createRow(table);
        // Recording the row before writing fields means a later lookup of this object through the
        // same cache, including from the nested Category insert, gets this row index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.localIdIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$local_id(), false);
        String realmGet$title = ((SerialisationRealmProxyInterface)object).realmGet$title();
        // A null string is simply not written, so the column keeps whatever a freshly created row
        // holds for it.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.volIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$vol(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$status(), false);
        String realmGet$cover = ((SerialisationRealmProxyInterface)object).realmGet$cover();
        if (realmGet$cover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
        }
        String realmGet$summary = ((SerialisationRealmProxyInterface)object).realmGet$summary();
        if (realmGet$summary != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.wordCountIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$word_count(), false);

        com.norlatra.dudianer.model.bean.Category categoryObj = ((SerialisationRealmProxyInterface) object).realmGet$category();
        if (categoryObj != null) {
            // The cache maps objects to row indexes, so a Category already inserted in this pass
            // is linked by its existing row instead of being inserted again.
            Long cachecategory = cache.get(categoryObj);
            if (cachecategory == null) {
                cachecategory = CategoryRealmProxy.insert(realmContext, categoryObj, cache);
            }
            // The link is written as the Category's row index; with no category the link column is
            // left as the new row has it.
            Table.nativeSetLink(tableNativePtr, columnInfo.categoryIndex, rowIndex, cachecategory, false);
        }

        String realmGet$created = ((SerialisationRealmProxyInterface)object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
        }
        String realmGet$updated = ((SerialisationRealmProxyInterface)object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
        }
        // Only this object's row index is returned; indexes of any categories inserted along the
        // way are left in cache.
        return rowIndex;
    }

    /**
     * Same per-object writes as the single insert, but the table, native pointer and column info
     * are fetched once for the whole iterator, and nothing is returned, so new row indexes are
     * available only through cache. Each element is cast to Serialisation, so an element of
     * another model type throws ClassCastException.
     */
    public static void insert(Realm realmContext, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realmContext.b(com.norlatra.dudianer.model.bean.Serialisation.class);
        long tableNativePtr = table.getNativePtr();
        SerialisationColumnInfo columnInfo = (SerialisationColumnInfo) realmContext.k().c(com.norlatra.dudianer.model.bean.Serialisation.class);
        com.norlatra.dudianer.model.bean.Serialisation object = null;
        while (objects.hasNext()) {
            object = (com.norlatra.dudianer.model.bean.Serialisation) objects.next();
            // An object already present in cache is skipped, so a duplicate in the iterator, or
            // one inserted earlier with the same map, is written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
                    // A proxy already in this realm is recorded with its existing row index, so
                    // categories and later elements can find it, and no row is created.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().c());
                    continue;
                }
                // Every object that reaches this point gets its own new row.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.localIdIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$local_id(), false);
                String realmGet$title = ((SerialisationRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.volIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$vol(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$status(), false);
                String realmGet$cover = ((SerialisationRealmProxyInterface)object).realmGet$cover();
                if (realmGet$cover != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
                }
                String realmGet$summary = ((SerialisationRealmProxyInterface)object).realmGet$summary();
                if (realmGet$summary != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.wordCountIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$word_count(), false);

                // Category handling matches the single insert: the cached row index when present,
                // otherwise CategoryRealmProxy.insert with the same cache.
                com.norlatra.dudianer.model.bean.Category categoryObj = ((SerialisationRealmProxyInterface) object).realmGet$category();
                if (categoryObj != null) {
                    Long cachecategory = cache.get(categoryObj);
                    if (cachecategory == null) {
                        cachecategory = CategoryRealmProxy.insert(realmContext, categoryObj, cache);
                    }
                    table.b(columnInfo.categoryIndex, rowIndex, cachecategory, false);
                }

                String realmGet$created = ((SerialisationRealmProxyInterface)object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
                }
                String realmGet$updated = ((SerialisationRealmProxyInterface)object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
                }
            }
        }
    }

    /**
     * Differs from insert in its null handling: every null string gets nativeSetNull and a null
     * category gets nativeNullifyLink, so each column of the row is written explicitly. The row
     * itself is created with OsObject.createRow as in insert, and nested categories go through
     * CategoryRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realmContext, com.norlatra.dudianer.model.bean.Serialisation object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().c();
        }
        Table table = realmContext.b(com.norlatra.dudianer.model.bean.Serialisation.class);
        long tableNativePtr = table.getNativePtr();
        SerialisationColumnInfo columnInfo = (SerialisationColumnInfo) realmContext.k().c(com.norlatra.dudianer.model.bean.Serialisation.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.localIdIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$local_id(), false);
        String realmGet$title = ((SerialisationRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            // Null is written explicitly instead of leaving the column untouched, unlike insert.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.volIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$vol(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$status(), false);
        String realmGet$cover = ((SerialisationRealmProxyInterface)object).realmGet$cover();
        if (realmGet$cover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coverIndex, rowIndex, false);
        }
        String realmGet$summary = ((SerialisationRealmProxyInterface)object).realmGet$summary();
        if (realmGet$summary != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.summaryIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.wordCountIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$word_count(), false);

        com.norlatra.dudianer.model.bean.Category categoryObj = ((SerialisationRealmProxyInterface) object).realmGet$category();
        if (categoryObj != null) {
            Long cachecategory = cache.get(categoryObj);
            if (cachecategory == null) {
                // The nested Category goes through insertOrUpdate rather than insert, so it gets
                // the same explicit null handling.
                cachecategory = CategoryRealmProxy.insertOrUpdate(realmContext, categoryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.categoryIndex, rowIndex, cachecategory, false);
        } else {
            // Without a category the link is cleared explicitly rather than left as the new row
            // holds it.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.categoryIndex, rowIndex);
        }
        String realmGet$created = ((SerialisationRealmProxyInterface)object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdIndex, rowIndex, false);
        }
        String realmGet$updated = ((SerialisationRealmProxyInterface)object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedIndex, rowIndex, false);
        }
        // Returns the new row index; the same value is already stored in cache under this object.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: table, pointer and column info are fetched once, elements
     * already in cache are skipped, same-realm proxies are recorded with their own row index, and
     * every other element gets a new row with explicit nulls.
     */
    public static void insertOrUpdate(Realm realmContext, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realmContext.b(com.norlatra.dudianer.model.bean.Serialisation.class);
        long tableNativePtr = table.getNativePtr();
        SerialisationColumnInfo columnInfo = (SerialisationColumnInfo) realmContext.k().c(com.norlatra.dudianer.model.bean.Serialisation.class);
        com.norlatra.dudianer.model.bean.Serialisation object = null;
        while (objects.hasNext()) {
            object = (com.norlatra.dudianer.model.bean.Serialisation) objects.next();
            // An element already in cache is skipped, so a repeat within the iterator is written
            // once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realmContext.g())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().c());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.localIdIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$local_id(), false);
                String realmGet$title = ((SerialisationRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.volIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$vol(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$status(), false);
                String realmGet$cover = ((SerialisationRealmProxyInterface)object).realmGet$cover();
                if (realmGet$cover != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.coverIndex, rowIndex, false);
                }
                String realmGet$summary = ((SerialisationRealmProxyInterface)object).realmGet$summary();
                if (realmGet$summary != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.summaryIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.wordCountIndex, rowIndex, ((SerialisationRealmProxyInterface)object).realmGet$word_count(), false);

                com.norlatra.dudianer.model.bean.Category categoryObj = ((SerialisationRealmProxyInterface) object).realmGet$category();
                if (categoryObj != null) {
                    Long cachecategory = cache.get(categoryObj);
                    if (cachecategory == null) {
                        cachecategory = CategoryRealmProxy.insertOrUpdate(realmContext, categoryObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.categoryIndex, rowIndex, cachecategory, false);
                } else {
                    // As in the single form, a missing category clears the link explicitly.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.categoryIndex, rowIndex);
                }
                String realmGet$created = ((SerialisationRealmProxyInterface)object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdIndex, rowIndex, false);
                }
                String realmGet$updated = ((SerialisationRealmProxyInterface)object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy that follows links down to maxDepth, sharing one cache across the
     * whole graph. The cache keeps each source's copy together with the depth it was made at; if a
     * source was first copied at depth 2 and is reached again at depth 1, the same object is
     * reused, its stored depth drops to 1 and its fields are refilled, while a later visit at
     * depth 2 returns it as is.
     */
    public static com.norlatra.dudianer.model.bean.Serialisation createDetachedCopy(com.norlatra.dudianer.model.bean.Serialisation realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A source beyond the depth limit, for example depth 3 with maxDepth 2, or a null source
        // yields null, which is how a link below the limit ends up empty in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.norlatra.dudianer.model.bean.Serialisation unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.norlatra.dudianer.model.bean.Serialisation();
            // The new copy is cached before its fields are filled, so a link that leads back to
            // realmObject during the category copy gets this same object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A visit at the same or greater depth than recorded adds no new levels, so the cached
            // copy is returned untouched.
            if (currentDepth >= cachedObject.a) {
                return (com.norlatra.dudianer.model.bean.Serialisation) cachedObject.b;
            }
            unmanagedObject = (com.norlatra.dudianer.model.bean.Serialisation) cachedObject.b;
            // A shallower visit may reach links the earlier visit stopped short of, so the stored
            // depth is lowered and the fields are refilled below.
            cachedObject.a = currentDepth;
        }
        SerialisationRealmProxyInterface unmanagedCopy = (SerialisationRealmProxyInterface) unmanagedObject;
        SerialisationRealmProxyInterface realmSource = (SerialisationRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$local_id(realmSource.realmGet$local_id());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$vol(realmSource.realmGet$vol());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());
        unmanagedCopy.realmSet$cover(realmSource.realmGet$cover());
        unmanagedCopy.realmSet$summary(realmSource.realmGet$summary());
        unmanagedCopy.realmSet$word_count(realmSource.realmGet$word_count());
        // The category is copied one level deeper with the same cache and limit; whatever
        // CategoryRealmProxy returns, null included, becomes the copy's link.
        unmanagedCopy.realmSet$category(CategoryRealmProxy.createDetachedCopy(realmSource.realmGet$category(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object returns a fixed text before any getter runs, so no column read is
        // attempted on it.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text of the form Serialisation = proxy[{id:1},{local_id:2},{title:null},...],
        // with each property in its own braces and separated by commas.
        StringBuilder stringBuilder = new StringBuilder("Serialisation = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{local_id:");
        stringBuilder.append(realmGet$local_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        // Each nullable value is read twice, once for the test and once to append, and a null is
        // written as the text null.
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{vol:");
        stringBuilder.append(realmGet$vol());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cover:");
        stringBuilder.append(realmGet$cover() != null ? realmGet$cover() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{summary:");
        stringBuilder.append(realmGet$summary() != null ? realmGet$summary() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{word_count:");
        stringBuilder.append(realmGet$word_count());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{category:");
        // The category is shown only as the word Category or null; its own fields are not printed.
        stringBuilder.append(realmGet$category() != null ? "Category" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created() != null ? realmGet$created() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated() != null ? realmGet$updated() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm's g() value, the table name from h() and the row index, the same three
     * values equals compares, so equal proxies always hash alike; field values play no part.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().g();
        String tableName = proxyState.b().b().h();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is folded to an int by XOR of its high and low halves; for example, with
        // both names null and row index 5 the result goes 17, 527, 16337, then 31 times 16337 plus
        // 5, which is 506452.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another SerialisationRealmProxy can be equal, so a plain model object never equals
        // a proxy, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        SerialisationRealmProxy aSerialisation = (SerialisationRealmProxy)o;

        String path = proxyState.a().g();
        String otherPath = aSerialisation.proxyState.a().g();
        // The g() values, stored as path, are compared null-safely: two nulls count as equal, one
        // null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().h();
        String otherTableName = aSerialisation.proxyState.b().b().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality ends in the row index, so two proxies on the same row in the same table and
        // path are equal no matter what the columns hold.
        if (proxyState.b().c() != aSerialisation.proxyState.b().c()) return false;

        return true;
    }

}
