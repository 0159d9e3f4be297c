/*
 * Maps the Story model onto a Realm table named "Story" with fifteen columns: scalars, two single
 * links (Category and Serialisation) and two lists (Role and MessageItem). Each proxy reads and
 * writes its own row through proxyState, which realm$injectObjectContext fills from the context
 * held in BaseRealm.f, so that call must run before any getter or setter. Static methods move data
 * in from JSON objects, JSON streams, other Story objects (copyOrUpdate, copy, update) and direct
 * row writes (insert, insertOrUpdate), and createDetachedCopy moves data out into plain Story
 * objects. Rows are identified by the local_id column, and the copy, insert and detach paths pass
 * one cache map through nested calls so shared or repeated objects are handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.model.bean.MessageItem;
import com.norlatra.dudianer.model.bean.Role;
import com.norlatra.dudianer.model.bean.Serialisation;
import com.norlatra.dudianer.model.bean.Story;

import io.realm.exceptions.RealmException;
import io.realm.ColumnInfo;
import io.realm.internal.OsList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class StoryRealmProxy extends Story
    implements RealmObjectProxy, StoryRealmProxyInterface {

    /**
     * Holds the column index of every Story field, each looked up by name in the schema, so the
     * accessors below use the real stored positions instead of assuming the declaration order.
     */
    static final class StoryColumnInfo extends ColumnInfo {
        /**
         * One index per schema field; every getter and setter reaches its column through these, so
         * a field added to the schema needs an index here, a line in the constructor and a line in
         * copy.
         */
        long idIndex;
        long local_idIndex;
        long titleIndex;
        long statusIndex;
        long chapter_idIndex;
        long categoryIndex;
        long coverIndex;
        long summaryIndex;
        long word_countIndex;
        long createdIndex;
        long updatedIndex;
        long can_editIndex;
        long serialisationIndex;
        long rolesIndex;
        long messagesIndex;

        /**
         * The 15 passed to super matches the fifteen addColumnDetails calls below; each call looks
         * its name up in the OsObjectSchemaInfo that schemaInfo.a returns for "Story", so a
         * renamed field must be renamed here as well.
         */
        StoryColumnInfo(OsSchemaInfo schemaInfo) {
            super(15);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Story");
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.local_idIndex = addColumnDetails("local_id", objectSchemaInfo);
            this.titleIndex = addColumnDetails("title", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", objectSchemaInfo);
            this.chapter_idIndex = addColumnDetails("chapter_id", objectSchemaInfo);
            this.categoryIndex = addColumnDetails("category", objectSchemaInfo);
            this.coverIndex = addColumnDetails("cover", objectSchemaInfo);
            this.summaryIndex = addColumnDetails("summary", objectSchemaInfo);
            this.word_countIndex = addColumnDetails("word_count", objectSchemaInfo);
            this.createdIndex = addColumnDetails("created", objectSchemaInfo);
            this.updatedIndex = addColumnDetails("updated", objectSchemaInfo);
            this.can_editIndex = addColumnDetails("can_edit", objectSchemaInfo);
            this.serialisationIndex = addColumnDetails("serialisation", objectSchemaInfo);
            this.rolesIndex = addColumnDetails("roles", objectSchemaInfo);
            this.messagesIndex = addColumnDetails("messages", objectSchemaInfo);
        }

        /**
         * Copies every index from src to dst; both are cast to StoryColumnInfo, so passing another
         * ColumnInfo subclass fails with ClassCastException, and an index field left out here
         * would keep its old value in dst.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final StoryColumnInfo src = (StoryColumnInfo) rawSrc;
            final StoryColumnInfo dst = (StoryColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.local_idIndex = src.local_idIndex;
            dst.titleIndex = src.titleIndex;
            dst.statusIndex = src.statusIndex;
            dst.chapter_idIndex = src.chapter_idIndex;
            dst.categoryIndex = src.categoryIndex;
            dst.coverIndex = src.coverIndex;
            dst.summaryIndex = src.summaryIndex;
            dst.word_countIndex = src.word_countIndex;
            dst.createdIndex = src.createdIndex;
            dst.updatedIndex = src.updatedIndex;
            dst.can_editIndex = src.can_editIndex;
            dst.serialisationIndex = src.serialisationIndex;
            dst.rolesIndex = src.rolesIndex;
            dst.messagesIndex = src.messagesIndex;
        }
    }

    /**
     * Built once while the class initializes, so getExpectedObjectSchemaInfo hands out the same
     * instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Declares the same fifteen fields in the same order as StoryColumnInfo and FIELD_NAMES. Among
     * the scalar columns only local_id sets the first two flags to true; the last flag is true for
     * the int and boolean columns and false for the string columns, whose setters accept null.
     * Link and list columns name their target class instead of carrying flags.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Story", 15, 0);
        builder.a("id", RealmFieldType.INTEGER, false, false, true);
        builder.a("local_id", RealmFieldType.INTEGER, true, true, true);
        builder.a("title", RealmFieldType.STRING, false, false, false);
        builder.a("status", RealmFieldType.INTEGER, false, false, true);
        builder.a("chapter_id", RealmFieldType.INTEGER, false, false, true);
        builder.a("category", RealmFieldType.OBJECT, "Category");
        builder.a("cover", RealmFieldType.STRING, false, false, false);
        builder.a("summary", RealmFieldType.STRING, false, false, false);
        builder.a("word_count", RealmFieldType.INTEGER, false, false, true);
        builder.a("created", RealmFieldType.STRING, false, false, false);
        builder.a("updated", RealmFieldType.STRING, false, false, false);
        builder.a("can_edit", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("serialisation", RealmFieldType.OBJECT, "Serialisation");
        builder.a("roles", RealmFieldType.LIST, "Role");
        builder.a("messages", RealmFieldType.LIST, "MessageItem");
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Column indexes for this object's table, taken from the context's c() value in
     * realm$injectObjectContext.
     */
    private StoryColumnInfo columnInfo;
    /**
     * This object's handle on its realm and row; it stays null until realm$injectObjectContext
     * runs, and every accessor dereferences it without a null check.
     */
    private ProxyState<Story> proxyState;
    /**
     * Wrappers around the native roles and messages lists, created on the first get and reused
     * afterwards, so repeated gets on one proxy return the same RealmList instance.
     */
    private RealmList<Role> rolesRealmList;
    private RealmList<MessageItem> messagesRealmList;

    StoryRealmProxy() {
        proxyState.g();
    }

    /**
     * The early return makes the method run its body only once per proxy, so a second call cannot
     * replace an existing proxyState. It takes the context stored in BaseRealm.f, casts its c()
     * value to StoryColumnInfo and passes the context's a(), b(), d() and e() values into a new
     * ProxyState; the context must therefore already describe this row, which is why copyOrUpdate
     * and createOrUpdateUsingJsonObject fill it before constructing a proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        this.columnInfo = (StoryColumnInfo) context.c();
        this.proxyState = new ProxyState<>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * Every getter first calls proxyState.a().e() on the BaseRealm and then reads its column from
     * the Row returned by proxyState.b(); integer columns are cast to int to match the field type.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$id() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.idIndex);
    }

    /**
     * Setters work in two modes chosen by proxyState.f(). In the first, a false proxyState.c()
     * drops the write without any error, and otherwise the value goes to the row's table (row.b())
     * together with the row's c() value and a trailing true. In the second, proxyState.a().e()
     * runs first and the value is written straight to the Row. Every scalar setter below follows
     * this shape.
     */
    @Override
    public void realmSet$id(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.idIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.idIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$local_id() {
        // local_id is read like the other int columns; it is the column the static methods use to
        // find existing rows.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.local_idIndex);
    }

    /**
     * local_id is the primary key: in the proxyState.f() mode this call does nothing, and in the
     * other mode it throws RealmException after proxyState.a().e(), so an existing row's key
     * cannot change. Code that needs a given key supplies it when the object is created, as copy
     * does through realm.a, and update never touches local_id.
     */
    @Override
    public void realmSet$local_id(int value) {
        if (proxyState.f()) {
            // Primary Key
        } else {
            proxyState.a().e();
            throw new RealmException("Primary key field 'local_id' cannot be changed after object was created.");
        }
    }

    /**
     * The title setter can store null, so callers must expect null here, as toString does.
     */
    @Override
    public String realmGet$title() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.titleIndex);
    }

    /**
     * Null is never handed over as a String value: each mode sends it through a separate call, the
     * three-argument table call in the first mode or the Row's c() on the index in the second,
     * while a non-null title goes through the value-taking call. The cover, summary, created and
     * updated setters repeat this pattern on their own columns.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.titleIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.titleIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.titleIndex);
            } else {
                proxyState.b().a(columnInfo.titleIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$status() {
        // Same read path as realmGet$id, on the status column.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.statusIndex);
    }

    @Override
    public void realmSet$status(int value) {
        // Same two-mode write as realmSet$id; a primitive int has no null branch.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.statusIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.statusIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$chapter_id() {
        // Same read path as realmGet$id, on the chapter_id column.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.chapter_idIndex);
    }

    @Override
    public void realmSet$chapter_id(int value) {
        // Same two-mode write as realmSet$id, on chapter_id.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.chapter_idIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.chapter_idIndex, value);
        }
    }

    /**
     * A link is read in two steps: when the Row's a() on the category column reports true the
     * method returns null without resolving anything, otherwise the Row's n() value for that
     * column is passed with Category.class, false and an empty list to the BaseRealm's a(), and
     * that result is returned.
     */
    @Override
    public Category realmGet$category() {
        proxyState.a().e();
        if (proxyState.b().a(columnInfo.categoryIndex)) {
            return null;
        }
        return proxyState.a().a(Category.class, proxyState.b().n(columnInfo.categoryIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$category(Category value) {
        // In the proxyState.f() mode the write is skipped when c() is false or when proxyState.d()
        // contains "category", the same name createOrUpdateUsingJsonObject puts in its
        // excludeFields list when its JSON carries that key.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            if (proxyState.d().contains("category")) {
                return;
            }
            // An unmanaged Category cannot be linked as it is, so it is first passed to the
            // Realm's a() and the returned object is linked instead.
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.a()).a(value);
            }
            final Row row = proxyState.b();
            // Null goes to the Row's o() for the column; a non-null value has proxyState.a(value)
            // called on it and then its own row's c() value is stored as the link.
            if (value == null) {
                row.o(columnInfo.categoryIndex);
            } else {
                proxyState.a(value);
                row.b().b(columnInfo.categoryIndex, row.c(), ((RealmObjectProxy) value).realmGet$proxyState().b().c(), true);
            }
        } else {
            // In the other mode no exclusion list or unmanaged check is applied:
            // proxyState.a(value) is called on the given object directly, and its proxy state is
            // read through the RealmObjectProxy cast.
            proxyState.a().e();
            if (value == null) {
                proxyState.b().o(columnInfo.categoryIndex);
            } else {
                proxyState.a(value);
                proxyState.b().b(columnInfo.categoryIndex, ((RealmObjectProxy) value).realmGet$proxyState().b().c());
            }
        }
    }

    /**
     * Nullable like title; read through the same Row call.
     */
    @Override
    public String realmGet$cover() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.coverIndex);
    }

    /**
     * Same null handling as realmSet$title, on coverIndex.
     */
    @Override
    public void realmSet$cover(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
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

    @Override
    public String realmGet$summary() {
        // Nullable like title; read through the same Row call.
        proxyState.a().e();
        return proxyState.b().l(columnInfo.summaryIndex);
    }

    @Override
    public void realmSet$summary(String value) {
        // Same null handling as realmSet$title, on summaryIndex.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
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

    @Override
    @SuppressWarnings("cast")
    public int realmGet$word_count() {
        // Same read path as realmGet$id, on the word_count column.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.word_countIndex);
    }

    @Override
    public void realmSet$word_count(int value) {
        // Same two-mode write as realmSet$id, on word_count.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.word_countIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.word_countIndex, value);
        }
    }

    @Override
    public String realmGet$created() {
        // Nullable string column, read like title.
        proxyState.a().e();
        return proxyState.b().l(columnInfo.createdIndex);
    }

    @Override
    public void realmSet$created(String value) {
        // Same null handling as realmSet$title, on createdIndex.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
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

    @Override
    public String realmGet$updated() {
        // Nullable string column, read like title.
        proxyState.a().e();
        return proxyState.b().l(columnInfo.updatedIndex);
    }

    @Override
    public void realmSet$updated(String value) {
        // Same null handling as realmSet$title, on updatedIndex.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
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

    @Override
    public boolean realmGet$can_edit() {
        // Boolean column read through the Row's h(); unlike the string columns there is no null
        // case.
        proxyState.a().e();
        return proxyState.b().h(columnInfo.can_editIndex);
    }

    @Override
    public void realmSet$can_edit(boolean value) {
        // Same two-mode write as the int setters; a primitive boolean cannot be null, so there is
        // no null branch.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.can_editIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.can_editIndex, value);
        }
    }

    @Override
    public Serialisation realmGet$serialisation() {
        // Same two-step read as realmGet$category, returning null when the Row's a() reports true
        // for serialisationIndex.
        proxyState.a().e();
        if (proxyState.b().a(columnInfo.serialisationIndex)) {
            return null;
        }
        return proxyState.a().a(Serialisation.class, proxyState.b().n(columnInfo.serialisationIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$serialisation(Serialisation value) {
        // Mirrors realmSet$category: it returns early when c() is false or proxyState.d() contains
        // "serialisation", and an unmanaged Serialisation is passed through the Realm's a() before
        // it is linked.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            if (proxyState.d().contains("serialisation")) {
                return;
            }
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.a()).a(value);
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.o(columnInfo.serialisationIndex);
            } else {
                proxyState.a(value);
                row.b().b(columnInfo.serialisationIndex, row.c(), ((RealmObjectProxy) value).realmGet$proxyState().b().c(), true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().o(columnInfo.serialisationIndex);
            } else {
                proxyState.a(value);
                proxyState.b().b(columnInfo.serialisationIndex, ((RealmObjectProxy) value).realmGet$proxyState().b().c());
            }
        }
    }

    @Override
    public RealmList<Role> realmGet$roles() {
        // proxyState.a().e() runs on every call, even when the cached list is returned. The first
        // call wraps the Row's d() list for rolesIndex together with Role.class and the BaseRealm,
        // and that wrapper is kept in rolesRealmList.
        proxyState.a().e();
        if (rolesRealmList != null) {
            return rolesRealmList;
        } else {
            OsList osList = proxyState.b().d(columnInfo.rolesIndex);
            rolesRealmList = new RealmList<Role>(Role.class, osList, proxyState.a());
            return rolesRealmList;
        }
    }

    @Override
    public void realmSet$roles(RealmList<Role> value) {
        // Unlike the scalar setters, both modes fall through to the shared code after this if. In
        // the proxyState.f() mode the call returns early when c() is false or when "roles" is in
        // proxyState.d().
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            if (proxyState.d().contains("roles")) {
                return;
            }
            // A list whose b() is false is copied into a new RealmList: null items and managed
            // items are kept as they are, and each other item is replaced by the Realm's a()
            // result, so the native list below only receives objects that have proxy state.
            if (value != null && !value.b()) {
                Realm realm = (Realm) this.proxyState.a();
                RealmList<Role> original = value;
                value = new RealmList<Role>();
                for (Role item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item));
                    }
                }
            }
        }

        // The native list is matched against value by size alone. Example: a stored list of 3 and
        // a value of 3 take the index-by-index branch; a value of 2 or 4 takes the else branch,
        // which calls osList.b() and then passes each item's row c() value to osList.b in order; a
        // null value calls osList.b() and returns.
        proxyState.a().e();
        OsList osList = proxyState.b().d(columnInfo.rolesIndex);
        // Equal sizes decide the branch even when the items differ, so positions are kept and only
        // the stored entries at each index change.
        if (value != null && value.size() == osList.c()) {
            // Same size: overwrite element by element
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                Role linkedObject = value.get(i);
                // proxyState.a(linkedObject) runs on each element before its row is read, as it
                // does for single links.
                proxyState.a(linkedObject);
                osList.b(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().b().c());
            }
        } else {
            osList.b();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                Role linkedObject = value.get(i);
                proxyState.a(linkedObject);
                osList.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().b().c());
            }
        }
    }

    @Override
    public RealmList<MessageItem> realmGet$messages() {
        // Same lazy caching as realmGet$roles, using the messages column and MessageItem.class.
        proxyState.a().e();
        if (messagesRealmList != null) {
            return messagesRealmList;
        } else {
            OsList osList = proxyState.b().d(columnInfo.messagesIndex);
            messagesRealmList = new RealmList<MessageItem>(MessageItem.class, osList, proxyState.a());
            return messagesRealmList;
        }
    }

    @Override
    public void realmSet$messages(RealmList<MessageItem> value) {
        // Same flow as realmSet$roles: the f() mode may return early or rebuild value with
        // unmanaged MessageItems passed through the Realm's a(), and then both modes reach the
        // size comparison below.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            if (proxyState.d().contains("messages")) {
                return;
            }
            if (value != null && !value.b()) {
                Realm realm = (Realm) this.proxyState.a();
                RealmList<MessageItem> original = value;
                value = new RealmList<MessageItem>();
                for (MessageItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item));
                    }
                }
            }
        }

        proxyState.a().e();
        OsList osList = proxyState.b().d(columnInfo.messagesIndex);
        // Same size rule as for roles. Example: an empty value against a stored list of 0 takes
        // the index branch and changes nothing, while null always takes the else branch.
        if (value != null && value.size() == osList.c()) {
            // Same size: overwrite element by element
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessageItem linkedObject = value.get(i);
                proxyState.a(linkedObject);
                osList.b(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().b().c());
            }
        } else {
            osList.b();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessageItem linkedObject = value.get(i);
                proxyState.a(linkedObject);
                osList.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().b().c());
            }
        }
    }

    /**
     * Creates a fresh StoryColumnInfo for the given schema on every call; nothing is cached here.
     */
    public static StoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new StoryColumnInfo(schemaInfo);
    }

    /**
     * The same table name that the schema builder and StoryColumnInfo use.
     */
    public static String getSimpleClassName() {
        return "Story";
    }

    /**
     * Field names in schema order, fifteen entries matching the schema builder.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>(15);
        field_names.add("id");
        field_names.add("local_id");
        field_names.add("title");
        field_names.add("status");
        field_names.add("chapter_id");
        field_names.add("category");
        field_names.add("cover");
        field_names.add("summary");
        field_names.add("word_count");
        field_names.add("created");
        field_names.add("updated");
        field_names.add("can_edit");
        field_names.add("serialisation");
        field_names.add("roles");
        field_names.add("messages");
        // Wrapped as unmodifiable so callers of getFieldNames cannot change the shared list.
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSON object to a Story. It first takes the existing row for local_id when update
     * is true, or creates a new object otherwise, then sets only the keys present in the JSON:
     * absent keys leave columns as they were, null is passed to the setter for string, link and
     * list fields, and null for an int or boolean field throws IllegalArgumentException. Example:
     * {"local_id":7,"title":null} with update true and row 7 present clears title and leaves every
     * other column untouched.
     */
    public static Story createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Only the link and list keys that the JSON actually contains are listed; the capacity of
        // 4 matches the four possible names. The list is passed to realm.a when a new object is
        // created.
        final List<String> excludeFields = new ArrayList<String>(4);
        if (json.has("category")) {
            excludeFields.add("category");
        }
        if (json.has("serialisation")) {
            excludeFields.add("serialisation");
        }
        if (json.has("roles")) {
            excludeFields.add("roles");
        }
        if (json.has("messages")) {
            excludeFields.add("messages");
        }
        Story obj = null;
        // With update true the row is searched by local_id read as a long; a JSON null there skips
        // the search and leaves rowIndex at NO_MATCH, so an object is created below.
        if (update) {
            Table table = realm.b(Story.class);
            StoryColumnInfo columnInfo = (StoryColumnInfo) realm.k().c(Story.class);
            long pkColumnIndex = columnInfo.local_idIndex;
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("local_id")) {
                rowIndex = table.a(pkColumnIndex, json.getLong("local_id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled with this realm and row before the proxy is constructed,
                // and context.f() sits in finally so it runs even if construction throws.
                final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
                try {
                    context.a(realm, table.e(rowIndex), realm.k().c(Story.class), false, Collections.<String> emptyList());
                    obj = new StoryRealmProxy();
                } finally {
                    context.f();
                }
            }
        }
        // Reached when update is false or no row matched. The key must be present even if null: a
        // null key passes null to realm.a, a number is passed boxed as an Integer.
        if (obj == null) {
            if (!json.has("local_id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'local_id'.");
            }
            if (json.isNull("local_id")) {
                obj = realm.a(Story.class, null, true, excludeFields);
            } else {
                obj = realm.a(Story.class, (Integer) json.getInt("local_id"), true, excludeFields);
            }
        }

        // From here obj is used through StoryRealmProxyInterface, so each setter below behaves as
        // described on the accessor, including its f()-mode checks.
        final StoryRealmProxyInterface objProxy = (StoryRealmProxyInterface) obj;
        if (json.has("id")) {
            // Non-nullable fields throw on JSON null but are simply left alone when the key is
            // absent.
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
            }
            objProxy.realmSet$id((int) json.getInt("id"));
        }
        if (json.has("title")) {
            // For nullable strings a JSON null reaches the setter as null and takes its null
            // branch.
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            }
            objProxy.realmSet$status((int) json.getInt("status"));
        }
        if (json.has("chapter_id")) {
            if (json.isNull("chapter_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chapter_id' to null.");
            }
            objProxy.realmSet$chapter_id((int) json.getInt("chapter_id"));
        }
        // A non-null category is itself created or updated from the nested JSON object through
        // CategoryRealmProxy with the same update flag, and the result is linked.
        if (json.has("category")) {
            if (json.isNull("category")) {
                objProxy.realmSet$category(null);
            } else {
                Category categoryObj = CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("category"), update);
                objProxy.realmSet$category(categoryObj);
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
        // Same null rule as id: word_count must be a number when present.
        if (json.has("word_count")) {
            if (json.isNull("word_count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'word_count' to null.");
            }
            objProxy.realmSet$word_count((int) json.getInt("word_count"));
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
        // A JSON null for can_edit throws; any present non-null value is read with getBoolean.
        if (json.has("can_edit")) {
            if (json.isNull("can_edit")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'can_edit' to null.");
            }
            objProxy.realmSet$can_edit((boolean) json.getBoolean("can_edit"));
        }
        // Handled like category, through SerialisationRealmProxy with the same update flag.
        if (json.has("serialisation")) {
            if (json.isNull("serialisation")) {
                objProxy.realmSet$serialisation(null);
            } else {
                Serialisation serialisationObj = SerialisationRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("serialisation"), update);
                objProxy.realmSet$serialisation(serialisationObj);
            }
        }
        // An explicit null goes to realmSet$roles(null), while an array replaces the list
        // contents.
        if (json.has("roles")) {
            if (json.isNull("roles")) {
                objProxy.realmSet$roles(null);
            } else {
                // clear() runs first, then each array element, which must be a JSON object,
                // becomes a Role and is appended in array order; an empty array therefore leaves
                // an empty list, and a missing key leaves the list as it was.
                objProxy.realmGet$roles().clear();
                JSONArray array = json.getJSONArray("roles");
                for (int i = 0; i < array.length(); i++) {
                    Role item = RoleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$roles().add(item);
                }
            }
        }
        if (json.has("messages")) {
            if (json.isNull("messages")) {
                objProxy.realmSet$messages(null);
            } else {
                // Same clear-then-append handling as roles, with MessageItemRealmProxy building
                // each element.
                objProxy.realmGet$messages().clear();
                JSONArray array = json.getJSONArray("messages");
                for (int i = 0; i < array.length(); i++) {
                    MessageItem item = MessageItemRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$messages().add(item);
                }
            }
        }
        // Returns the object found by the update lookup or created through realm.a, after every
        // present key was applied.
        return obj;
    }

    /**
     * Parses one JSON object from the stream into a new unmanaged Story, recursing on the same
     * reader for category, serialisation, roles and messages, and hands the finished object to
     * realm.a at the end. Keys it does not know are skipped whole. The primary-key check runs
     * after endObject, so a missing local_id is reported only after the whole object has been
     * consumed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Story createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final Story obj = new Story();
        final StoryRealmProxyInterface objProxy = (StoryRealmProxyInterface) obj;
        reader.beginObject();
        // Set only after a non-null local_id was read; a null local_id throws before this flag
        // changes.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // skipValue runs before the throw so the null token is consumed, leaving the
                // reader past this value if the caller catches the exception.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    objProxy.realmSet$id((int) reader.nextInt());
                }
            } else if (name.equals("local_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'local_id' to null.");
                } else {
                    // obj was created with new Story(), so this call reaches Story's own setter
                    // rather than the primary-key guard of this class's realmSet$local_id.
                    objProxy.realmSet$local_id((int) reader.nextInt());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                } else {
                    objProxy.realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    objProxy.realmSet$status((int) reader.nextInt());
                }
            } else if (name.equals("chapter_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chapter_id' to null.");
                } else {
                    objProxy.realmSet$chapter_id((int) reader.nextInt());
                }
            } else if (name.equals("category")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$category(null);
                } else {
                    // The nested call consumes the whole category object from the shared reader,
                    // leaving it at the next key of this object.
                    Category categoryObj = CategoryRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$category(categoryObj);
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
            } else if (name.equals("can_edit")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'can_edit' to null.");
                } else {
                    objProxy.realmSet$can_edit((boolean) reader.nextBoolean());
                }
            } else if (name.equals("serialisation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$serialisation(null);
                } else {
                    // Same nested consumption as category, through SerialisationRealmProxy.
                    Serialisation serialisationObj = SerialisationRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$serialisation(serialisationObj);
                }
            } else if (name.equals("roles")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$roles(null);
                } else {
                    // A fresh RealmList is set before reading, so items are appended to an empty
                    // list and an empty JSON array yields an empty list rather than null.
                    objProxy.realmSet$roles(new RealmList<Role>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Role item = RoleRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$roles().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("messages")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$messages(null);
                } else {
                    // Same pattern as roles: a fresh list, then one MessageItem per array element
                    // until the array ends.
                    objProxy.realmSet$messages(new RealmList<MessageItem>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MessageItem item = MessageItemRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$messages().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped whole, including any nested object or array under them.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A JSON object without local_id, or with it read only as null, cannot reach realm.a; the
        // first case throws here.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'local_id'.");
        }
        // The fields gathered into the unmanaged Story are passed to realm.a only after the key
        // check, and that result is returned.
        return realm.a(obj);
    }

    /**
     * Chooses between updating an existing row and copying into a new one. An object already tied
     * to a realm is checked first: differing c fields between the two realms throw, and equal g()
     * strings return the object unchanged. A cache hit returns the earlier result. With update
     * true, the row whose local_id matches is wrapped as a proxy and cached, then update fills it;
     * if no row matches, or update is false, copy creates a new object and still receives the
     * original update flag for its nested links.
     */
    public static Story copyOrUpdate(Realm realm, Story object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.g().equals(realm.g())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Story) cachedRealmObject;
        }

        Story realmObject = null;
        boolean canUpdate = update;
        // canUpdate starts as update and is switched off when no row has this local_id, so update
        // true with a new key still ends in copy.
        if (canUpdate) {
            Table table = realm.b(Story.class);
            StoryColumnInfo columnInfo = (StoryColumnInfo) realm.k().c(Story.class);
            long pkColumnIndex = columnInfo.local_idIndex;
            long rowIndex = table.a(pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
            if (rowIndex != Table.NO_MATCH) {
                // As in createOrUpdateUsingJsonObject, the context holds this row while the proxy
                // is constructed, with context.f() in finally. The proxy is cached before update
                // runs, so a nested object that leads back to this Story receives the same proxy.
                try {
                    context.a(realm, table.e(rowIndex), realm.k().c(Story.class), false, Collections.<String> emptyList());
                    realmObject = new StoryRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    context.f();
                }
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new object for newObject's local_id through realm.a and copies every other field
     * into it. The new object is cached before any link is followed, so a nested object that leads
     * back to newObject gets this object from the cache instead of recursing again. Links and list
     * items reuse cached results where present and otherwise go through their proxy's copyOrUpdate
     * with the same update flag.
     */
    public static Story copy(Realm realm, Story newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Story) cachedRealmObject;
        }

        // local_id is supplied here at creation because the proxy's local_id setter would not
        // accept a change afterwards.
        Story realmObject = realm.a(Story.class, ((StoryRealmProxyInterface) newObject).realmGet$local_id(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        StoryRealmProxyInterface realmObjectSource = (StoryRealmProxyInterface) newObject;
        StoryRealmProxyInterface realmObjectCopy = (StoryRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
        realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectCopy.realmSet$status(realmObjectSource.realmGet$status());
        realmObjectCopy.realmSet$chapter_id(realmObjectSource.realmGet$chapter_id());

        // A null source link sets the copy's link to null; otherwise a cached copy is preferred
        // over a new copyOrUpdate call.
        Category categoryObj = realmObjectSource.realmGet$category();
        if (categoryObj == null) {
            realmObjectCopy.realmSet$category(null);
        } else {
            Category cachecategory = (Category) cache.get(categoryObj);
            if (cachecategory != null) {
                realmObjectCopy.realmSet$category(cachecategory);
            } else {
                realmObjectCopy.realmSet$category(CategoryRealmProxy.copyOrUpdate(realm, categoryObj, update, cache));
            }
        }

        realmObjectCopy.realmSet$cover(realmObjectSource.realmGet$cover());
        realmObjectCopy.realmSet$summary(realmObjectSource.realmGet$summary());
        realmObjectCopy.realmSet$word_count(realmObjectSource.realmGet$word_count());
        realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectCopy.realmSet$updated(realmObjectSource.realmGet$updated());
        realmObjectCopy.realmSet$can_edit(realmObjectSource.realmGet$can_edit());

        Serialisation serialisationObj = realmObjectSource.realmGet$serialisation();
        if (serialisationObj == null) {
            realmObjectCopy.realmSet$serialisation(null);
        } else {
            Serialisation cacheserialisation = (Serialisation) cache.get(serialisationObj);
            if (cacheserialisation != null) {
                realmObjectCopy.realmSet$serialisation(cacheserialisation);
            } else {
                realmObjectCopy.realmSet$serialisation(SerialisationRealmProxy.copyOrUpdate(realm, serialisationObj, update, cache));
            }
        }

        RealmList<Role> rolesList = realmObjectSource.realmGet$roles();
        // A null source list leaves the target list as realm.a made it; a non-null one is cleared
        // and refilled with one add per item in source order, so an item listed twice is added
        // twice, the second time from the cache.
        if (rolesList != null) {
            RealmList<Role> rolesRealmList = realmObjectCopy.realmGet$roles();
            rolesRealmList.clear();
            for (int i = 0; i < rolesList.size(); i++) {
                Role rolesItem = rolesList.get(i);
                Role cacherole = (Role) cache.get(rolesItem);
                if (cacherole != null) {
                    rolesRealmList.add(cacherole);
                } else {
                    rolesRealmList.add(RoleRealmProxy.copyOrUpdate(realm, rolesItem, update, cache));
                }
            }
        }

        RealmList<MessageItem> messagesList = realmObjectSource.realmGet$messages();
        // Same clear-and-refill rule as roles, through MessageItemRealmProxy.copyOrUpdate for
        // items not yet cached.
        if (messagesList != null) {
            RealmList<MessageItem> messagesRealmList = realmObjectCopy.realmGet$messages();
            messagesRealmList.clear();
            for (int i = 0; i < messagesList.size(); i++) {
                MessageItem messagesItem = messagesList.get(i);
                MessageItem cachemessageItem = (MessageItem) cache.get(messagesItem);
                if (cachemessageItem != null) {
                    messagesRealmList.add(cachemessageItem);
                } else {
                    messagesRealmList.add(MessageItemRealmProxy.copyOrUpdate(realm, messagesItem, update, cache));
                }
            }
        }

        return realmObject;
    }

    /**
     * Writes one Story straight into the table through native calls and returns its row index. An
     * object managed by a realm whose g() equals this realm's is not written; its row's c() value
     * is returned. Otherwise the row with this local_id is looked up and created with that key
     * when absent; when one exists, the key is passed to Table.a instead. Fields are then written,
     * except that null strings and null links are skipped.
     */
    public static long insert(Realm realm, Story object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realm.g())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().c();
        }
        Table table = realm.b(Story.class);
        // The native pointer and column indexes are read once and reused for every native call
        // below.
        long tableNativePtr = table.getNativePtr();
        StoryColumnInfo columnInfo = (StoryColumnInfo) realm.k().c(Story.class);
        long pkColumnIndex = columnInfo.local_idIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((StoryRealmProxyInterface) object).realmGet$local_id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
        } else {
            Table.a(primaryKeyValue);
        }
        // The row is cached before links are written, so a linked object that leads back to this
        // Story resolves to this row through the cache instead of being inserted again.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$id(), false);
        String realmGet$title = ((StoryRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chapter_idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$chapter_id(), false);

        // A cached row index for the Category is reused; otherwise CategoryRealmProxy.insert
        // writes it and returns the index that becomes the link.
        Category categoryObj = ((StoryRealmProxyInterface)object).realmGet$category();
        if (categoryObj != null) {
            Long cacheCategory = cache.get(categoryObj);
            if (cacheCategory == null) {
                cacheCategory = CategoryRealmProxy.insert(realm, categoryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.categoryIndex, rowIndex, cacheCategory, false);
        }

        String realmGet$cover = ((StoryRealmProxyInterface)object).realmGet$cover();
        if (realmGet$cover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
        }
        String realmGet$summary = ((StoryRealmProxyInterface)object).realmGet$summary();
        if (realmGet$summary != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.word_countIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$word_count(), false);
        String realmGet$created = ((StoryRealmProxyInterface)object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
        }
        String realmGet$updated = ((StoryRealmProxyInterface)object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.can_editIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$can_edit(), false);

        // Same cached-or-insert rule as category, through SerialisationRealmProxy.insert.
        Serialisation serialisationObj = ((StoryRealmProxyInterface)object).realmGet$serialisation();
        if (serialisationObj != null) {
            Long cacheSerialisation = cache.get(serialisationObj);
            if (cacheSerialisation == null) {
                cacheSerialisation = SerialisationRealmProxy.insert(realm, serialisationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.serialisationIndex, rowIndex, cacheSerialisation, false);
        }

        // Items are only added here: the native list is not cleared first, and a null list leaves
        // it untouched. Each item's row comes from the cache or from RoleRealmProxy.insert, and
        // the index is passed to rolesOsList.b in list order.
        RealmList<Role> rolesList = ((StoryRealmProxyInterface) object).realmGet$roles();
        if (rolesList != null) {
            OsList rolesOsList = new OsList(table.e(rowIndex), columnInfo.rolesIndex);
            for (Role rolesItem : rolesList) {
                Long cacheItemIndexrole = cache.get(rolesItem);
                if (cacheItemIndexrole == null) {
                    cacheItemIndexrole = RoleRealmProxy.insert(realm, rolesItem, cache);
                }
                rolesOsList.b(cacheItemIndexrole);
            }
        }

        // Same add-only handling as roles, with MessageItemRealmProxy.insert for items not yet
        // cached.
        RealmList<MessageItem> messagesList = ((StoryRealmProxyInterface) object).realmGet$messages();
        if (messagesList != null) {
            OsList messagesOsList = new OsList(table.e(rowIndex), columnInfo.messagesIndex);
            for (MessageItem messagesItem : messagesList) {
                Long cacheItemIndexmessageItem = cache.get(messagesItem);
                if (cacheItemIndexmessageItem == null) {
                    cacheItemIndexmessageItem = MessageItemRealmProxy.insert(realm, messagesItem, cache);
                }
                messagesOsList.b(cacheItemIndexmessageItem);
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insert for an iterator of Story objects sharing one cache. The table, its
     * native pointer and the column indexes are fetched once before the loop. An object already
     * present as a cache key is skipped entirely, so one instance listed twice is written once,
     * and an object managed by a realm with the same g() is only recorded in the cache with its
     * row's c() value.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(Story.class);
        long tableNativePtr = table.getNativePtr();
        StoryColumnInfo columnInfo = (StoryColumnInfo) realm.k().c(Story.class);
        long pkColumnIndex = columnInfo.local_idIndex;
        Story object = null;
        while (objects.hasNext()) {
            object = (Story) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realm.g())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().c());
                    continue;
                }
                // From here each object is written as in the single-object insert, including the
                // Table.a call when its local_id row already exists.
                long rowIndex = Table.NO_MATCH;
                Integer primaryKeyValue = ((StoryRealmProxyInterface) object).realmGet$local_id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
                } else {
                    Table.a(primaryKeyValue);
                }
                // Cached before links for the same reason as in the single-object insert; later
                // entries of the iterator that are the same cache key are then skipped.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$id(), false);
                String realmGet$title = ((StoryRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$status(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chapter_idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$chapter_id(), false);

                Category categoryObj = ((StoryRealmProxyInterface)object).realmGet$category();
                if (categoryObj != null) {
                    Long cacheCategory = cache.get(categoryObj);
                    if (cacheCategory == null) {
                        cacheCategory = CategoryRealmProxy.insert(realm, categoryObj, cache);
                    }
                    // Links in the batch path go through table.b with the table object rather than
                    // Table.nativeSetLink with the pointer.
                    table.b(columnInfo.categoryIndex, rowIndex, cacheCategory, false);
                }

                String realmGet$cover = ((StoryRealmProxyInterface)object).realmGet$cover();
                if (realmGet$cover != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
                }
                String realmGet$summary = ((StoryRealmProxyInterface)object).realmGet$summary();
                if (realmGet$summary != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.word_countIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$word_count(), false);
                String realmGet$created = ((StoryRealmProxyInterface)object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
                }
                String realmGet$updated = ((StoryRealmProxyInterface)object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.can_editIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$can_edit(), false);

                Serialisation serialisationObj = ((StoryRealmProxyInterface)object).realmGet$serialisation();
                if (serialisationObj != null) {
                    Long cacheSerialisation = cache.get(serialisationObj);
                    if (cacheSerialisation == null) {
                        cacheSerialisation = SerialisationRealmProxy.insert(realm, serialisationObj, cache);
                    }
                    table.b(columnInfo.serialisationIndex, rowIndex, cacheSerialisation, false);
                }

                // As in the single-object insert, list items are only added to the native list,
                // and a null list leaves it as it was.
                RealmList<Role> rolesList = ((StoryRealmProxyInterface) object).realmGet$roles();
                if (rolesList != null) {
                    OsList rolesOsList = new OsList(table.e(rowIndex), columnInfo.rolesIndex);
                    for (Role rolesItem : rolesList) {
                        Long cacheItemIndexrole = cache.get(rolesItem);
                        if (cacheItemIndexrole == null) {
                            cacheItemIndexrole = RoleRealmProxy.insert(realm, rolesItem, cache);
                        }
                        rolesOsList.b(cacheItemIndexrole);
                    }
                }

                RealmList<MessageItem> messagesList = ((StoryRealmProxyInterface) object).realmGet$messages();
                if (messagesList != null) {
                    OsList messagesOsList = new OsList(table.e(rowIndex), columnInfo.messagesIndex);
                    for (MessageItem messagesItem : messagesList) {
                        Long cacheItemIndexmessageItem = cache.get(messagesItem);
                        if (cacheItemIndexmessageItem == null) {
                            cacheItemIndexmessageItem = MessageItemRealmProxy.insert(realm, messagesItem, cache);
                        }
                        messagesOsList.b(cacheItemIndexmessageItem);
                    }
                }
            }
        }
    }

    /**
     * Insert-or-update for one Story: a row that already has this local_id is reused and
     * overwritten, with no Table.a call. Every column is written, so nulls are stored too: null
     * strings go to nativeSetNull, null links to nativeNullifyLink, and the native lists are
     * matched to the object's lists. Linked objects go through their own insertOrUpdate unless
     * already cached, and the row index is returned.
     */
    public static long insertOrUpdate(Realm realm, Story object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realm.g())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().c();
        }
        Table table = realm.b(Story.class);
        long tableNativePtr = table.getNativePtr();
        StoryColumnInfo columnInfo = (StoryColumnInfo) realm.k().c(Story.class);
        long pkColumnIndex = columnInfo.local_idIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((StoryRealmProxyInterface) object).realmGet$local_id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
        }
        // Cached before links so that linked objects leading back to this Story resolve to this
        // row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$id(), false);
        String realmGet$title = ((StoryRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            // Unlike insert, a null string clears the column, so a Story read back after
            // insertOrUpdate matches the object that was passed in.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chapter_idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$chapter_id(), false);

        Category categoryObj = ((StoryRealmProxyInterface)object).realmGet$category();
        if (categoryObj != null) {
            Long cacheCategory = cache.get(categoryObj);
            if (cacheCategory == null) {
                cacheCategory = CategoryRealmProxy.insertOrUpdate(realm, categoryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.categoryIndex, rowIndex, cacheCategory, false);
        } else {
            // A null link is cleared explicitly rather than skipped, so an old link on a reused
            // row does not survive.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.categoryIndex, rowIndex);
        }

        String realmGet$cover = ((StoryRealmProxyInterface)object).realmGet$cover();
        if (realmGet$cover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coverIndex, rowIndex, false);
        }
        String realmGet$summary = ((StoryRealmProxyInterface)object).realmGet$summary();
        if (realmGet$summary != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.summaryIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.word_countIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$word_count(), false);
        String realmGet$created = ((StoryRealmProxyInterface)object).realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdIndex, rowIndex, false);
        }
        String realmGet$updated = ((StoryRealmProxyInterface)object).realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.can_editIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$can_edit(), false);

        Serialisation serialisationObj = ((StoryRealmProxyInterface)object).realmGet$serialisation();
        if (serialisationObj != null) {
            Long cacheSerialisation = cache.get(serialisationObj);
            if (cacheSerialisation == null) {
                cacheSerialisation = SerialisationRealmProxy.insertOrUpdate(realm, serialisationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.serialisationIndex, rowIndex, cacheSerialisation, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.serialisationIndex, rowIndex);
        }

        // The native list is matched by size: with equal sizes each position gets its item's row
        // index through rolesOsList.b(i, ...); otherwise rolesOsList.b() runs and the indexes are
        // passed to b one by one in order. A null list takes the else branch and stops after b().
        // Example: 2 stored roles and 3 in the object take the else branch with three calls.
        OsList rolesOsList = new OsList(table.e(rowIndex), columnInfo.rolesIndex);
        RealmList<Role> rolesList = ((StoryRealmProxyInterface) object).realmGet$roles();
        if (rolesList != null && rolesList.size() == rolesOsList.c()) {
            int objectCount = rolesList.size();
            for (int i = 0; i < objectCount; i++) {
                Role rolesItem = rolesList.get(i);
                Long cacheItemIndexrole = cache.get(rolesItem);
                if (cacheItemIndexrole == null) {
                    cacheItemIndexrole = RoleRealmProxy.insertOrUpdate(realm, rolesItem, cache);
                }
                rolesOsList.b(i, cacheItemIndexrole);
            }
        } else {
            rolesOsList.b();
            if (rolesList != null) {
                for (Role rolesItem : rolesList) {
                    Long cacheItemIndexrole = cache.get(rolesItem);
                    if (cacheItemIndexrole == null) {
                        cacheItemIndexrole = RoleRealmProxy.insertOrUpdate(realm, rolesItem, cache);
                    }
                    rolesOsList.b(cacheItemIndexrole);
                }
            }
        }

        // Same size rule for messages; an empty list against a stored list of 0 takes the index
        // branch with no iterations.
        OsList messagesOsList = new OsList(table.e(rowIndex), columnInfo.messagesIndex);
        RealmList<MessageItem> messagesList = ((StoryRealmProxyInterface) object).realmGet$messages();
        if (messagesList != null && messagesList.size() == messagesOsList.c()) {
            int objectCount = messagesList.size();
            for (int i = 0; i < objectCount; i++) {
                MessageItem messagesItem = messagesList.get(i);
                Long cacheItemIndexmessageItem = cache.get(messagesItem);
                if (cacheItemIndexmessageItem == null) {
                    cacheItemIndexmessageItem = MessageItemRealmProxy.insertOrUpdate(realm, messagesItem, cache);
                }
                messagesOsList.b(i, cacheItemIndexmessageItem);
            }
        } else {
            messagesOsList.b();
            if (messagesList != null) {
                for (MessageItem messagesItem : messagesList) {
                    Long cacheItemIndexmessageItem = cache.get(messagesItem);
                    if (cacheItemIndexmessageItem == null) {
                        cacheItemIndexmessageItem = MessageItemRealmProxy.insertOrUpdate(realm, messagesItem, cache);
                    }
                    messagesOsList.b(cacheItemIndexmessageItem);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the table pointer and indexes are read once, objects already
     * in the cache are skipped, managed objects from a realm with the same g() are only cached,
     * and every other object gets the full single-object treatment, including stored nulls and
     * list matching.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(Story.class);
        long tableNativePtr = table.getNativePtr();
        StoryColumnInfo columnInfo = (StoryColumnInfo) realm.k().c(Story.class);
        long pkColumnIndex = columnInfo.local_idIndex;
        Story object = null;
        while (objects.hasNext()) {
            object = (Story) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realm.g())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().c());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Integer primaryKeyValue = ((StoryRealmProxyInterface) object).realmGet$local_id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    // A matching row is reused as it is, with no Table.a call, just as in the
                    // single-object insertOrUpdate.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((StoryRealmProxyInterface) object).realmGet$local_id());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$id(), false);
                String realmGet$title = ((StoryRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$status(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chapter_idIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$chapter_id(), false);

                Category categoryObj = ((StoryRealmProxyInterface)object).realmGet$category();
                if (categoryObj != null) {
                    Long cacheCategory = cache.get(categoryObj);
                    if (cacheCategory == null) {
                        cacheCategory = CategoryRealmProxy.insertOrUpdate(realm, categoryObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.categoryIndex, rowIndex, cacheCategory, false);
                } else {
                    // Null links are cleared and null strings below are written as null, so a
                    // reused row keeps nothing from its earlier values.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.categoryIndex, rowIndex);
                }

                String realmGet$cover = ((StoryRealmProxyInterface)object).realmGet$cover();
                if (realmGet$cover != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.coverIndex, rowIndex, false);
                }
                String realmGet$summary = ((StoryRealmProxyInterface)object).realmGet$summary();
                if (realmGet$summary != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.summaryIndex, rowIndex, realmGet$summary, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.summaryIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.word_countIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$word_count(), false);
                String realmGet$created = ((StoryRealmProxyInterface)object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdIndex, rowIndex, false);
                }
                String realmGet$updated = ((StoryRealmProxyInterface)object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.can_editIndex, rowIndex, ((StoryRealmProxyInterface)object).realmGet$can_edit(), false);

                Serialisation serialisationObj = ((StoryRealmProxyInterface)object).realmGet$serialisation();
                if (serialisationObj != null) {
                    Long cacheSerialisation = cache.get(serialisationObj);
                    if (cacheSerialisation == null) {
                        cacheSerialisation = SerialisationRealmProxy.insertOrUpdate(realm, serialisationObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.serialisationIndex, rowIndex, cacheSerialisation, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.serialisationIndex, rowIndex);
                }

                // Same size-based list matching as the single-object insertOrUpdate, repeated per
                // object.
                OsList rolesOsList = new OsList(table.e(rowIndex), columnInfo.rolesIndex);
                RealmList<Role> rolesList = ((StoryRealmProxyInterface) object).realmGet$roles();
                if (rolesList != null && rolesList.size() == rolesOsList.c()) {
                    int objectCount = rolesList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Role rolesItem = rolesList.get(i);
                        Long cacheItemIndexrole = cache.get(rolesItem);
                        if (cacheItemIndexrole == null) {
                            cacheItemIndexrole = RoleRealmProxy.insertOrUpdate(realm, rolesItem, cache);
                        }
                        rolesOsList.b(i, cacheItemIndexrole);
                    }
                } else {
                    rolesOsList.b();
                    if (rolesList != null) {
                        for (Role rolesItem : rolesList) {
                            Long cacheItemIndexrole = cache.get(rolesItem);
                            if (cacheItemIndexrole == null) {
                                cacheItemIndexrole = RoleRealmProxy.insertOrUpdate(realm, rolesItem, cache);
                            }
                            rolesOsList.b(cacheItemIndexrole);
                        }
                    }
                }

                // Messages follow the same rule; the native list object is created fresh for each
                // row.
                OsList messagesOsList = new OsList(table.e(rowIndex), columnInfo.messagesIndex);
                RealmList<MessageItem> messagesList = ((StoryRealmProxyInterface) object).realmGet$messages();
                if (messagesList != null && messagesList.size() == messagesOsList.c()) {
                    int objectCount = messagesList.size();
                    for (int i = 0; i < objectCount; i++) {
                        MessageItem messagesItem = messagesList.get(i);
                        Long cacheItemIndexmessageItem = cache.get(messagesItem);
                        if (cacheItemIndexmessageItem == null) {
                            cacheItemIndexmessageItem = MessageItemRealmProxy.insertOrUpdate(realm, messagesItem, cache);
                        }
                        messagesOsList.b(i, cacheItemIndexmessageItem);
                    }
                } else {
                    messagesOsList.b();
                    if (messagesList != null) {
                        for (MessageItem messagesItem : messagesList) {
                            Long cacheItemIndexmessageItem = cache.get(messagesItem);
                            if (cacheItemIndexmessageItem == null) {
                                cacheItemIndexmessageItem = MessageItemRealmProxy.insertOrUpdate(realm, messagesItem, cache);
                            }
                            messagesOsList.b(cacheItemIndexmessageItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged Story holding realmObject's values, following links down to maxDepth.
     * The cache maps each source object to its copy and the shallowest depth it was copied at: a
     * hit at the same or a greater depth returns that copy as it is, while a hit at a smaller
     * depth refills the same copy so links cut off earlier can now be followed. Returns null past
     * maxDepth or for a null source.
     */
    public static Story createDetachedCopy(Story realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Story unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Story();
            // The copy is cached before any link is followed, so a link leading back to
            // realmObject returns this copy instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: a Story first reached at depth 2 and later at depth 1 is refilled and its
            // minDepth becomes 1; reached again at depth 3 it is returned as it is.
            if (currentDepth >= cachedObject.minDepth) {
                return (Story)cachedObject.object;
            }
            unmanagedObject = (Story) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        StoryRealmProxyInterface unmanagedCopy = (StoryRealmProxyInterface) unmanagedObject;
        StoryRealmProxyInterface realmSource = (StoryRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        // unmanagedObject is a plain Story, so the primary-key guard of this class's
        // realmSet$local_id does not apply to it.
        unmanagedCopy.realmSet$local_id(realmSource.realmGet$local_id());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());
        unmanagedCopy.realmSet$chapter_id(realmSource.realmGet$chapter_id());

        // Deep copy of category
        unmanagedCopy.realmSet$category(CategoryRealmProxy.createDetachedCopy(realmSource.realmGet$category(), currentDepth + 1, maxDepth, cache));

        // Scalars are copied at every depth; only links and lists depend on maxDepth.
        unmanagedCopy.realmSet$cover(realmSource.realmGet$cover());
        unmanagedCopy.realmSet$summary(realmSource.realmGet$summary());
        unmanagedCopy.realmSet$word_count(realmSource.realmGet$word_count());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$can_edit(realmSource.realmGet$can_edit());

        // Deep copy of serialisation
        unmanagedCopy.realmSet$serialisation(SerialisationRealmProxy.createDetachedCopy(realmSource.realmGet$serialisation(), currentDepth + 1, maxDepth, cache));

        // Deep copy of roles
        if (currentDepth == maxDepth) {
            // At maxDepth the lists are set to null rather than to empty lists. Example: with
            // maxDepth 0 the result has scalars only; category and serialisation come back null
            // because depth 1 exceeds 0, and roles and messages are null.
            unmanagedCopy.realmSet$roles(null);
        } else {
            // Below maxDepth the new list is attached to the copy before its items are copied, and
            // each item is copied one level deeper with the shared cache.
            RealmList<Role> managedroleList = realmSource.realmGet$roles();
            RealmList<Role> unmanagedroleList = new RealmList<Role>();
            unmanagedCopy.realmSet$roles(unmanagedroleList);
            int nextDepth = currentDepth + 1;
            int size = managedroleList.size();
            for (int i = 0; i < size; i++) {
                Role item = RoleRealmProxy.createDetachedCopy(managedroleList.get(i), nextDepth, maxDepth, cache);
                unmanagedroleList.add(item);
            }
        }

        // Deep copy of messages
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$messages(null);
        } else {
            // Same depth handling as roles, through MessageItemRealmProxy.createDetachedCopy.
            RealmList<MessageItem> managedmessageItemList = realmSource.realmGet$messages();
            RealmList<MessageItem> unmanagedmessageItemList = new RealmList<MessageItem>();
            unmanagedCopy.realmSet$messages(unmanagedmessageItemList);
            int nextDepth = currentDepth + 1;
            int size = managedmessageItemList.size();
            for (int i = 0; i < size; i++) {
                MessageItem item = MessageItemRealmProxy.createDetachedCopy(managedmessageItemList.get(i), nextDepth, maxDepth, cache);
                unmanagedmessageItemList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites an existing object with newObject's values and leaves local_id alone, since it is
     * what matched the row. Links reuse cached results or go through their proxy's copyOrUpdate
     * with update fixed to true, whatever flag the caller of copyOrUpdate passed.
     */
    static Story update(Realm realm, Story realmObject, Story newObject, Map<RealmModel, RealmObjectProxy> cache) {
        StoryRealmProxyInterface realmObjectTarget = (StoryRealmProxyInterface) realmObject;
        StoryRealmProxyInterface realmObjectSource = (StoryRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$id(realmObjectSource.realmGet$id());
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$status(realmObjectSource.realmGet$status());
        realmObjectTarget.realmSet$chapter_id(realmObjectSource.realmGet$chapter_id());

        // A null source link clears the target's link; a cached object is linked as it is.
        Category categoryObj = realmObjectSource.realmGet$category();
        if (categoryObj == null) {
            realmObjectTarget.realmSet$category(null);
        } else {
            Category cachecategory = (Category) cache.get(categoryObj);
            if (cachecategory != null) {
                realmObjectTarget.realmSet$category(cachecategory);
            } else {
                realmObjectTarget.realmSet$category(CategoryRealmProxy.copyOrUpdate(realm, categoryObj, true, cache));
            }
        }

        realmObjectTarget.realmSet$cover(realmObjectSource.realmGet$cover());
        realmObjectTarget.realmSet$summary(realmObjectSource.realmGet$summary());
        realmObjectTarget.realmSet$word_count(realmObjectSource.realmGet$word_count());
        realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectTarget.realmSet$updated(realmObjectSource.realmGet$updated());
        realmObjectTarget.realmSet$can_edit(realmObjectSource.realmGet$can_edit());

        Serialisation serialisationObj = realmObjectSource.realmGet$serialisation();
        if (serialisationObj == null) {
            realmObjectTarget.realmSet$serialisation(null);
        } else {
            Serialisation cacheserialisation = (Serialisation) cache.get(serialisationObj);
            if (cacheserialisation != null) {
                realmObjectTarget.realmSet$serialisation(cacheserialisation);
            } else {
                realmObjectTarget.realmSet$serialisation(SerialisationRealmProxy.copyOrUpdate(realm, serialisationObj, true, cache));
            }
        }

        RealmList<Role> rolesList = realmObjectSource.realmGet$roles();
        RealmList<Role> rolesRealmList = realmObjectTarget.realmGet$roles();
        // Lists of equal size are changed in place with set(i, ...); otherwise the target is
        // cleared and refilled in order, and a null source leaves it cleared. Example: 2 source
        // roles against 2 stored gives two set calls; 3 against 2 gives clear and three adds.
        if (rolesList != null && rolesList.size() == rolesRealmList.size()) {
            int objectCount = rolesList.size();
            for (int i = 0; i < objectCount; i++) {
                Role rolesItem = rolesList.get(i);
                Role cacherole = (Role) cache.get(rolesItem);
                if (cacherole != null) {
                    rolesRealmList.set(i, cacherole);
                } else {
                    rolesRealmList.set(i, RoleRealmProxy.copyOrUpdate(realm, rolesItem, true, cache));
                }
            }
        } else {
            rolesRealmList.clear();
            if (rolesList != null) {
                for (int i = 0; i < rolesList.size(); i++) {
                    Role rolesItem = rolesList.get(i);
                    Role cacherole = (Role) cache.get(rolesItem);
                    if (cacherole != null) {
                        rolesRealmList.add(cacherole);
                    } else {
                        rolesRealmList.add(RoleRealmProxy.copyOrUpdate(realm, rolesItem, true, cache));
                    }
                }
            }
        }

        RealmList<MessageItem> messagesList = realmObjectSource.realmGet$messages();
        RealmList<MessageItem> messagesRealmList = realmObjectTarget.realmGet$messages();
        // Same size rule for messages, with MessageItemRealmProxy.copyOrUpdate for items not in
        // the cache.
        if (messagesList != null && messagesList.size() == messagesRealmList.size()) {
            int objectCount = messagesList.size();
            for (int i = 0; i < objectCount; i++) {
                MessageItem messagesItem = messagesList.get(i);
                MessageItem cachemessageItem = (MessageItem) cache.get(messagesItem);
                if (cachemessageItem != null) {
                    messagesRealmList.set(i, cachemessageItem);
                } else {
                    messagesRealmList.set(i, MessageItemRealmProxy.copyOrUpdate(realm, messagesItem, true, cache));
                }
            }
        } else {
            messagesRealmList.clear();
            if (messagesList != null) {
                for (int i = 0; i < messagesList.size(); i++) {
                    MessageItem messagesItem = messagesList.get(i);
                    MessageItem cachemessageItem = (MessageItem) cache.get(messagesItem);
                    if (cachemessageItem != null) {
                        messagesRealmList.add(cachemessageItem);
                    } else {
                        messagesRealmList.add(MessageItemRealmProxy.copyOrUpdate(realm, messagesItem, true, cache));
                    }
                }
            }
        }

        // Returns the same object it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Builds a one-line summary; link fields show only their class name or null and list fields
     * only their size, so nested objects are not printed. Example: a Story with id 3, local_id 7
     * and no title starts "Story = proxy[{id:3},{local_id:7},{title:null},".
     */
    @Override
    public String toString() {
        // Checked first so an object whose row is no longer valid prints a fixed text instead of
        // reading its columns.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Story = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{local_id:");
        stringBuilder.append(realmGet$local_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chapter_id:");
        stringBuilder.append(realmGet$chapter_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{category:");
        stringBuilder.append(realmGet$category() != null ? "Category" : "null");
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
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created() != null ? realmGet$created() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated() != null ? realmGet$updated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{can_edit:");
        stringBuilder.append(realmGet$can_edit());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serialisation:");
        stringBuilder.append(realmGet$serialisation() != null ? "Serialisation" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{roles:");
        // Calls realmGet$roles, so printing also creates the cached roles wrapper if it did not
        // exist yet.
        stringBuilder.append("RealmList<Role>[").append(realmGet$roles().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messages:");
        stringBuilder.append("RealmList<MessageItem>[").append(realmGet$messages().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state that other proxies and the static methods use to reach this object's realm
     * and row, for example when a Story is linked from another object.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm's g() string, the h() string of the row's table and the row's c() value,
     * the same three things equals compares, so equal proxies hash alike; field values play no
     * part. A null string adds 0. The long is folded by xor with its upper half: 5 stays 5, while
     * 2^32 + 3 becomes (2^32 + 3) ^ 1, whose low 32 bits give 2.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().g();
        String tableName = proxyState.b().b().h();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are the same class and agree on the realm's g() string,
     * their tables' h() string and the row's c() value; field values are never compared, so two
     * rows with identical contents are not equal. A null string matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StoryRealmProxy aStory = (StoryRealmProxy)o;

        String path = proxyState.a().g();
        String otherPath = aStory.proxyState.a().g();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().h();
        String otherTableName = aStory.proxyState.b().b().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row values are compared as longs, so rows at different positions in the same table
        // are never equal.
        return proxyState.b().c() == aStory.proxyState.b().c();
    }
}
