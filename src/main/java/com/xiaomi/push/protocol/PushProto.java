/*
 * Holds eleven protocol-buffer-style message classes, each extending e_2 and pairing every field
 * with a boolean that records whether the field is present. Setters store a value and raise its
 * flag. a(output) writes only flagged fields, in ascending field-number order. b() adds up a term
 * per flagged field and caches the total, which a() returns, and a(input) reads tags in a loop,
 * sending each to the matching setter until it reads tag 0 or input.b(tag) returns false.
 * Envelope, Profile and RichMessage embed Settings2 and parse a fresh instance for each
 * occurrence, and most classes add a static parseFrom that wraps a(bytes) on a new instance.
 */
package com.xiaomi.push.protocol;

import java.io.IOException;

public final class PushProto {

    /**
     * Carries a payload as field 1 and an embedded Settings2 as field 2. A field counts as present
     * only when its flag is true, whatever value it holds, so the flags alone decide what is
     * written and counted. The payload has a public setter and a private getter, while the
     * settings have a public getter and a private setter, so callers can build the payload but
     * only parsing or direct field access can supply settings.
     */
    public static final class Envelope extends com.google.protobuf.micro.e_2 {
        /**
         * Presence flag for settings. It is public, as is settings, so code that assigns settings
         * directly must also set this flag or a(output) and b() skip the field; setting it without
         * a Settings2 makes a(output) pass null for field 2.
         */
        public boolean nestedSet;
        /**
         * Raised only by setPayload, which the parse loop also calls for tag 10; while it is false
         * the payload is neither written nor counted.
         */
        private boolean payloadSet;
        private com.google.protobuf.micro.a_2 payload;
        public Settings2 settings;
        /**
         * Last total computed by b(). The value -1 means it has not been computed yet, which is
         * the only case in which a() calls b().
         */
        private int cachedSize;

        public Envelope() {
            com.google.protobuf.micro.a_2 emptyBytes;
            // The payload starts as the static a_2.b instead of null; because payloadSet stays
            // false, this starting value is not serialized until setPayload runs.
            emptyBytes = com.google.protobuf.micro.a_2.b;
            this.payload = emptyBytes;
            // No Settings2 is allocated up front: getSettings returns null until a tag-18 field is
            // parsed or the public field is assigned.
            this.settings = null;
            this.cachedSize = -1;
        }

        /**
         * Marks the payload present and replaces it, returning this so calls can chain. It leaves
         * cachedSize alone, so a total already read through a() is not refreshed until b() runs
         * again.
         */
        public final Envelope setPayload(com.google.protobuf.micro.a_2 payload) {
            this.payloadSet = true;
            this.payload = payload;
            return this;
        }

        private boolean hasPayload() {
            return this.payloadSet;
        }

        private com.google.protobuf.micro.a_2 getPayload() {
            return this.payload;
        }

        public final boolean hasSettings() {
            return this.nestedSet;
        }

        public final Settings2 getSettings() {
            return this.settings;
        }

        /**
         * Called only from the parse loops with a Settings2 they have just created; it stores the
         * reference as given and raises nestedSet.
         */
        private Envelope setSettings(Settings2 sett) {
            this.nestedSet = true;
            this.settings = sett;
            return this;
        }

        /**
         * Emits field 1 before field 2, each only when its flag is set, so an instance with
         * neither flag writes nothing.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.payloadSet) {
                output.a(1, this.payload);
            }
            if (this.nestedSet) {
                output.a(2, this.settings);
            }
        }

        /**
         * Returns the memoized total and calls b() only while cachedSize is still negative. Once
         * computed, later setter calls do not change what this returns until b() is called again
         * directly.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * Always recomputes from 0, adding the helper term for each present field, and stores the
         * sum in cachedSize. With neither field present the total is 0, which then also caches as
         * 0 rather than -1.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.payloadSet) {
                i = 0 + com.google.protobuf.micro.c_2.b(1, this.payload);
            }
            if (this.nestedSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.settings);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same tag dispatch as a(input) below, returning this under the same two conditions.
         */
        private Envelope mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    // Tag 0 ends the loop and returns the message as read so far; fields not seen
                    // keep their defaults and stay unflagged.
                    case 0:
                        return this;
                    // 10 = 1 << 3 | 2: field 1 with wire type 2, the length-delimited form; the
                    // value from input.g() goes through setPayload, which raises payloadSet.
                    case 10:
                        setPayload(input.g());
                        break;
                    // 18 = 2 << 3 | 2. A new Settings2 is made for every occurrence and passed to
                    // input.a(sett) before being stored, so a second field 2 replaces the earlier
                    // settings rather than merging into them.
                    case 18:
                        Settings2 sett = new Settings2();
                        input.a(sett);
                        setSettings(sett);
                        break;
                    // Any other tag is handed to input.b(tag); a false result stops reading and
                    // returns this, otherwise the loop moves on to the next tag.
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads tags until tag 0 or until input.b(tag) returns false. A field that appears more
         * than once keeps the last value read, because each case calls a setter that overwrites;
         * fields already present on this instance stay unless the input repeats them.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setPayload(input.g());
                        break;
                    case 18:
                        Settings2 sett = new Settings2();
                        input.a(sett);
                        setSettings(sett);
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty Envelope, passes the bytes to a(bytes) on it and casts the e_2 result
         * back to Envelope; the cast throws ClassCastException if that result is not an Envelope.
         */
        public static Envelope parseFrom(byte[] bytes) {
            return (Envelope) new Envelope().a(bytes);
        }
    }

    /**
     * Holds a boolean (field 1) and three ints (fields 3, 4 and 5), each with its own presence
     * flag. Envelope, Profile and RichMessage embed it, creating a new instance for each nested
     * occurrence they parse.
     */
    public static final class Settings2 extends com.google.protobuf.micro.e_2 {
        /**
         * The enabled, level and mode flags are public, so outside code can mark those fields
         * present or absent without a setter. Flipping one changes what a(output) writes, but a()
         * keeps reporting the old total until b() runs again.
         */
        public boolean enabledSet;
        public boolean levelSet;
        public int level;
        public boolean modeSet;
        public int mode;
        /**
         * Unlike the other three flags, intervalSet is private, so setInterval and the parse loop
         * for tag 24 are the only ways to raise it.
         */
        private boolean intervalSet;
        private int interval;
        public boolean enabled;
        private int cachedSize;

        /**
         * Sets value defaults only; every presence flag keeps Java's default false, so a fresh
         * instance writes nothing and b() returns 0.
         */
        public Settings2() {
            this.enabled = false;
            this.interval = 0;
            this.mode = 0;
            this.level = 0;
            this.cachedSize = -1;
        }

        /**
         * Returns 0 both when level was never set and when 0 was set on purpose; hasLevel tells
         * the two cases apart.
         */
        public final int getLevel() {
            return this.level;
        }

        public final boolean hasMode() {
            return this.modeSet;
        }

        private int getInterval() {
            return this.interval;
        }

        /**
         * The only public setter in this class. Enabled, mode and level get their values either
         * from private setters during parsing or from their public fields, which leaves their
         * flags to the caller.
         */
        public final Settings2 setInterval(int interval) {
            this.intervalSet = true;
            this.interval = interval;
            return this;
        }

        private boolean hasInterval() {
            return this.intervalSet;
        }

        private Settings2 setMode(int mode) {
            this.modeSet = true;
            this.mode = mode;
            return this;
        }

        public final int getMode() {
            return this.mode;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final boolean hasEnabled() {
            return this.enabledSet;
        }

        private Settings2 setEnabled(boolean enabled) {
            this.enabledSet = true;
            this.enabled = enabled;
            return this;
        }

        public final boolean hasLevel() {
            return this.levelSet;
        }

        private Settings2 setLevel(int level) {
            this.levelSet = true;
            this.level = level;
            return this;
        }

        /**
         * Writes fields in ascending number order, 1, 3, 4 then 5, the same order as the terms in
         * b(), so each field is checked against the same flag in both places.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.enabledSet) {
                output.a(1, this.enabled);
            }
            if (this.intervalSet) {
                output.a(3, this.interval);
            }
            if (this.modeSet) {
                output.a(4, this.mode);
            }
            if (this.levelSet) {
                output.a(5, this.level);
            }
        }

        /**
         * Memoized total; stays at the value from the last b() call even after setters or public
         * fields change.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * For the boolean field the term is c_2.a(1) plus a constant 1 for the single byte a
         * boolean value takes in the wire format; the int fields use the two-argument c_2.c
         * instead. With only enabled set, the total is c_2.a(1) + 1.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.enabledSet) {
                i = 0 + com.google.protobuf.micro.c_2.a(1) + 1;
            }
            if (this.intervalSet) {
                i += com.google.protobuf.micro.c_2.c(3, this.interval);
            }
            if (this.modeSet) {
                i += com.google.protobuf.micro.c_2.c(4, this.mode);
            }
            if (this.levelSet) {
                i += com.google.protobuf.micro.c_2.c(5, this.level);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below, returning this on tag 0 or when input.b(tag) returns
         * false.
         */
        private Settings2 mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0: field 1 in varint form, read through input.e() into enabled.
                    case 8:
                        setEnabled(input.e());
                        break;
                    // 24, 32 and 40 are fields 3, 4 and 5 in varint form (3 << 3 = 24, 4 << 3 =
                    // 32, 5 << 3 = 40), each read through input.i() into its own setter.
                    case 24:
                        setInterval(input.i());
                        break;
                    case 32:
                        setMode(input.i());
                        break;
                    case 40:
                        setLevel(input.i());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Each recognised tag goes through the matching setter, so parsing raises that field's
         * flag. A field missing from the input keeps its constructor default and stays unflagged,
         * and a repeated field keeps its last value.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setEnabled(input.e());
                        break;
                    case 24:
                        setInterval(input.i());
                        break;
                    case 32:
                        setMode(input.i());
                        break;
                    case 40:
                        setLevel(input.i());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty Settings2, passes the bytes to a(bytes) and casts the result back to
         * Settings2.
         */
        public static Settings2 parseFrom(byte[] bytes) {
            return (Settings2) new Settings2().a(bytes);
        }
    }

    /**
     * Six string fields numbered 1 to 6, all length-delimited. Every setter is public and
     * chainable while every getter and presence check is private, so callers build and write
     * instances, and parsed values stay inside the class. Like RichMessage and MessageRecord, it
     * has no static parseFrom; reading goes through a(input) on an instance.
     */
    public static final class PushRequest extends com.google.protobuf.micro.e_2 {
        private boolean appIdSet;
        private String appId;
        private String alias;
        private String topic;
        private String message;
        private String packageName;
        private String registrationId;
        private boolean aliasSet;
        private boolean messageSet;
        private boolean packageNameSet;
        private boolean registrationIdSet;
        private boolean topicSet;
        private int cachedSize;

        /**
         * All six strings start empty and unflagged, so an empty string means either never set or
         * set to empty; only the flags tell the two apart, and only flagged fields are written.
         */
        public PushRequest() {
            this.appId = "";
            this.packageName = "";
            this.registrationId = "";
            this.alias = "";
            this.topic = "";
            this.message = "";
            this.cachedSize = -1;
        }

        private boolean hasMessage() {
            return this.messageSet;
        }

        private boolean hasRegistrationId() {
            return this.registrationIdSet;
        }

        private boolean hasPackageName() {
            return this.packageNameSet;
        }

        private String getMessage() {
            return this.message;
        }

        /**
         * No null check: the reference is stored as given and flagged present. The same holds for
         * every setter in this class.
         */
        public final PushRequest setMessage(String s) {
            this.messageSet = true;
            this.message = s;
            return this;
        }

        private boolean hasAlias() {
            return this.aliasSet;
        }

        private String getAlias() {
            return this.alias;
        }

        public final PushRequest setAlias(String alias) {
            this.aliasSet = true;
            this.alias = alias;
            return this;
        }

        public final PushRequest setTopic(String topic) {
            this.topicSet = true;
            this.topic = topic;
            return this;
        }

        public final PushRequest setPackageName(String packageName) {
            this.packageNameSet = true;
            this.packageName = packageName;
            return this;
        }

        public final PushRequest setAppId(String appId) {
            this.appIdSet = true;
            this.appId = appId;
            return this;
        }

        private String getTopic() {
            return this.topic;
        }

        private boolean hasTopic() {
            return this.topicSet;
        }

        private String getPackageName() {
            return this.packageName;
        }

        private String getAppId() {
            return this.appId;
        }

        public final PushRequest setRegistrationId(String registrationId) {
            this.registrationIdSet = true;
            this.registrationId = registrationId;
            return this;
        }

        private String getRegistrationId() {
            return this.registrationId;
        }

        private boolean hasAppId() {
            return this.appIdSet;
        }

        /**
         * Writes present fields as appId, packageName, registrationId, alias, topic, message,
         * which is field numbers 1 through 6 in order.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.appIdSet) {
                output.a(1, this.appId);
            }
            if (this.packageNameSet) {
                output.a(2, this.packageName);
            }
            if (this.registrationIdSet) {
                output.a(3, this.registrationId);
            }
            if (this.aliasSet) {
                output.a(4, this.alias);
            }
            if (this.topicSet) {
                output.a(5, this.topic);
            }
            if (this.messageSet) {
                output.a(6, this.message);
            }
        }

        /**
         * Returns the cached total, calling b() only on first use; setters made afterwards are not
         * reflected until b() runs again.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * Adds one term per present field. With only appId and topic set, the total is c_2.b(1,
         * appId) + c_2.b(5, topic) and the other four terms are skipped.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.appIdSet) {
                i = 0 + com.google.protobuf.micro.c_2.b(1, this.appId);
            }
            if (this.packageNameSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.packageName);
            }
            if (this.registrationIdSet) {
                i += com.google.protobuf.micro.c_2.b(3, this.registrationId);
            }
            if (this.aliasSet) {
                i += com.google.protobuf.micro.c_2.b(4, this.alias);
            }
            if (this.topicSet) {
                i += com.google.protobuf.micro.c_2.b(5, this.topic);
            }
            if (this.messageSet) {
                i += com.google.protobuf.micro.c_2.b(6, this.message);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below, over tags 10 through 50 in steps of 8.
         */
        private PushRequest mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6 in length-delimited form (n
                    // << 3 | 2; for example 6 << 3 | 2 = 50), each read through input.f() into the
                    // matching setter.
                    case 10:
                        setAppId(input.f());
                        break;
                    case 18:
                        setPackageName(input.f());
                        break;
                    case 26:
                        setRegistrationId(input.f());
                        break;
                    case 34:
                        setAlias(input.f());
                        break;
                    case 42:
                        setTopic(input.f());
                        break;
                    case 50:
                        setMessage(input.f());
                        break;
                    // An unmatched tag goes to input.b(tag); a false result ends reading with
                    // whatever fields were set so far.
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Loops over tags until tag 0 or until input.b(tag) returns false. Repeated tags
         * overwrite, so the last occurrence of each field wins.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setAppId(input.f());
                        break;
                    case 18:
                        setPackageName(input.f());
                        break;
                    case 26:
                        setRegistrationId(input.f());
                        break;
                    case 34:
                        setAlias(input.f());
                        break;
                    case 42:
                        setTopic(input.f());
                        break;
                    case 50:
                        setMessage(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pairs an int count (field 1) with a string label (field 2). The values are public fields,
     * but the flags and setters are private, so assigning count or label directly does not make
     * them serialized; only parsing raises the flags.
     */
    public static final class LabeledCount extends com.google.protobuf.micro.e_2 {
        /**
         * Public, but writing here does not raise countSet, so the value is left out of a(output)
         * and b() unless it was parsed.
         */
        public int count;
        private boolean countSet;
        public String label;
        private boolean labelSet;
        private int cachedSize;

        /**
         * Defaults of 0 and empty, both unflagged, so a fresh instance writes nothing.
         */
        public LabeledCount() {
            this.count = 0;
            this.label = "";
            this.cachedSize = -1;
        }

        private boolean hasLabel() {
            return this.labelSet;
        }

        public final int getCount() {
            return this.count;
        }

        private LabeledCount setLabel(String label) {
            this.labelSet = true;
            this.label = label;
            return this;
        }

        private boolean hasCount() {
            return this.countSet;
        }

        public final String getLabel() {
            return this.label;
        }

        private LabeledCount setCount(int count) {
            this.countSet = true;
            this.count = count;
            return this;
        }

        /**
         * Writes count as field 1, then label as field 2, each only when parsing flagged it.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.countSet) {
                output.a(1, this.count);
            }
            if (this.labelSet) {
                output.a(2, this.label);
            }
        }

        /**
         * Cached total, computed once through b() while cachedSize is negative.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * With both fields present the total is c_2.c(1, count) + c_2.b(2, label); with neither it
         * is 0.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.countSet) {
                i = 0 + com.google.protobuf.micro.c_2.c(1, this.count);
            }
            if (this.labelSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.label);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private LabeledCount mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0 reads count in varint form through input.i(); 18 = 2 << 3 | 2
                    // reads label in length-delimited form through input.f().
                    case 8:
                        setCount(input.i());
                        break;
                    case 18:
                        setLabel(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; a repeated count or label keeps
         * the last value read.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setCount(input.i());
                        break;
                    case 18:
                        setLabel(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty LabeledCount, passes the bytes to a(bytes) and casts the result back.
         */
        public static LabeledCount parseFrom(byte[] bytes) {
            return (LabeledCount) new LabeledCount().a(bytes);
        }
    }

    /**
     * Three string fields: key (1), value (2) and extra (3). All setters and flags are private, so
     * only parsing marks fields present; an instance made with new and then given values through
     * the public key and value fields writes nothing.
     */
    public static final class KeyValue extends com.google.protobuf.micro.e_2 {
        private String extra;
        private boolean keySet;
        private boolean extraSet;
        public String key;
        private boolean valueSet;
        public String value;
        private int cachedSize;

        /**
         * Every string starts empty and every flag false.
         */
        public KeyValue() {
            this.key = "";
            this.value = "";
            this.extra = "";
            this.cachedSize = -1;
        }

        private KeyValue setExtra(String extra) {
            this.extraSet = true;
            this.extra = extra;
            return this;
        }

        public final String getKey() {
            return this.key;
        }

        private boolean hasValue() {
            return this.valueSet;
        }

        private KeyValue setKey(String key) {
            this.keySet = true;
            this.key = key;
            return this;
        }

        private boolean hasExtra() {
            return this.extraSet;
        }

        private boolean hasKey() {
            return this.keySet;
        }

        private String getExtra() {
            return this.extra;
        }

        private KeyValue setValue(String value) {
            this.valueSet = true;
            this.value = value;
            return this;
        }

        public final String getValue() {
            return this.value;
        }

        /**
         * Writes key, value and extra in that order, fields 1 to 3, each only when flagged.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.keySet) {
                output.a(1, this.key);
            }
            if (this.valueSet) {
                output.a(2, this.value);
            }
            if (this.extraSet) {
                output.a(3, this.extra);
            }
        }

        /**
         * Cached total; computed through b() on first use only.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * Example: after parsing key and extra but not value, the total is c_2.b(1, key) +
         * c_2.b(3, extra).
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.keySet) {
                i = 0 + com.google.protobuf.micro.c_2.b(1, this.key);
            }
            if (this.valueSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.value);
            }
            if (this.extraSet) {
                i += com.google.protobuf.micro.c_2.b(3, this.extra);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private KeyValue mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 10, 18 and 26 are fields 1, 2 and 3 in length-delimited form, each read
                    // through input.f().
                    case 10:
                        setKey(input.f());
                        break;
                    case 18:
                        setValue(input.f());
                        break;
                    case 26:
                        setExtra(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; a repeated key, value or extra
         * keeps the last value read.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setKey(input.f());
                        break;
                    case 18:
                        setValue(input.f());
                        break;
                    case 26:
                        setExtra(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty KeyValue, passes the bytes to a(bytes) and casts the result back.
         */
        public static KeyValue parseFrom(byte[] bytes) {
            return (KeyValue) new KeyValue().a(bytes);
        }
    }

    /**
     * Holds a name (1), a description (2) and an embedded Settings2 (3). The name and settings
     * flags are public while descriptionSet is private, so outside code can only toggle the first
     * two; all three setters are private and used by parsing.
     */
    public static final class Profile extends com.google.protobuf.micro.e_2 {
        public String description;
        private boolean descriptionSet;
        /**
         * Public presence flag for name; raising it while name still holds its empty default makes
         * a(output) write an empty field 1.
         */
        public boolean nameSet;
        public Settings2 settings;
        public boolean settingsSet;
        public String name;
        private int cachedSize;

        /**
         * The settings start as null and unflagged; getSettings returns null until field 3 is
         * parsed or the public field is assigned.
         */
        public Profile() {
            this.name = "";
            this.description = "";
            this.settings = null;
            this.cachedSize = -1;
        }

        /**
         * Reports settingsSet only; it does not check that settings itself is non-null, since both
         * are public and can be set independently.
         */
        public final boolean hasSettings() {
            return this.settingsSet;
        }

        private boolean hasDescription() {
            return this.descriptionSet;
        }

        public final Settings2 getSettings() {
            return this.settings;
        }

        private Profile setSettings(Settings2 sett) {
            this.settingsSet = true;
            this.settings = sett;
            return this;
        }

        public final String getName() {
            return this.name;
        }

        public final String getDescription() {
            return this.description;
        }

        private Profile setName(String name) {
            this.nameSet = true;
            this.name = name;
            return this;
        }

        private Profile setDescription(String description) {
            this.descriptionSet = true;
            this.description = description;
            return this;
        }

        public final boolean hasName() {
            return this.nameSet;
        }

        /**
         * Writes name, description, then settings, fields 1 to 3, each only when flagged.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.nameSet) {
                output.a(1, this.name);
            }
            if (this.descriptionSet) {
                output.a(2, this.description);
            }
            if (this.settingsSet) {
                output.a(3, this.settings);
            }
        }

        /**
         * Cached total, recomputed only while cachedSize is negative.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * The settings term c_2.b(3, settings) takes the nested Settings2 itself, so the total
         * depends on that object's own fields as well.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.nameSet) {
                i = 0 + com.google.protobuf.micro.c_2.b(1, this.name);
            }
            if (this.descriptionSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.description);
            }
            if (this.settingsSet) {
                i += com.google.protobuf.micro.c_2.b(3, this.settings);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private Profile mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 and 18 are fields 1 and 2 in length-delimited form, read through
                    // input.f().
                    case 10:
                        setName(input.f());
                        break;
                    case 18:
                        setDescription(input.f());
                        break;
                    // 26 = 3 << 3 | 2. As in Envelope, each occurrence gets a fresh Settings2 that
                    // is passed to input.a(sett), so the last one read replaces any earlier one.
                    case 26:
                        Settings2 sett = new Settings2();
                        input.a(sett);
                        setSettings(sett);
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false, raising the flag of each field it
         * sets.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setName(input.f());
                        break;
                    case 18:
                        setDescription(input.f());
                        break;
                    case 26:
                        Settings2 sett = new Settings2();
                        input.a(sett);
                        setSettings(sett);
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty Profile, passes the bytes to a(bytes) and casts the result back.
         */
        public static Profile parseFrom(byte[] bytes) {
            return (Profile) new Profile().a(bytes);
        }
    }

    /**
     * Holds a boolean (1), name (2), description (3) and token (4). All flags and setters are
     * private, so only parsing marks fields present; token also has only a private getter, leaving
     * it readable only inside the class.
     */
    public static final class SwitchConfig extends com.google.protobuf.micro.e_2 {
        private boolean enabledSet;
        private boolean descriptionSet;
        private boolean nameSet;
        private boolean tokenSet;
        public boolean enabled;
        public String name;
        public String description;
        private String token;
        private int cachedSize;

        /**
         * False and empty-string defaults, all unflagged.
         */
        public SwitchConfig() {
            this.enabled = false;
            this.name = "";
            this.description = "";
            this.token = "";
            this.cachedSize = -1;
        }

        private boolean hasEnabled() {
            return this.enabledSet;
        }

        private String getToken() {
            return this.token;
        }

        private boolean hasName() {
            return this.nameSet;
        }

        private boolean hasDescription() {
            return this.descriptionSet;
        }

        private SwitchConfig setName(String name) {
            this.nameSet = true;
            this.name = name;
            return this;
        }

        private boolean hasToken() {
            return this.tokenSet;
        }

        private SwitchConfig setDescription(String description) {
            this.descriptionSet = true;
            this.description = description;
            return this;
        }

        private SwitchConfig setToken(String token) {
            this.tokenSet = true;
            this.token = token;
            return this;
        }

        private SwitchConfig setEnabled(boolean enabled) {
            this.enabledSet = true;
            this.enabled = enabled;
            return this;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getName() {
            return this.name;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Writes enabled, name, description and token as fields 1 to 4 in order, each only when
         * flagged.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.enabledSet) {
                output.a(1, this.enabled);
            }
            if (this.nameSet) {
                output.a(2, this.name);
            }
            if (this.descriptionSet) {
                output.a(3, this.description);
            }
            if (this.tokenSet) {
                output.a(4, this.token);
            }
        }

        /**
         * Cached total; a() calls b() only the first time.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * The enabled term is c_2.a(1) + 1, the extra 1 being the single byte of a boolean value,
         * as in Settings2; the string fields use c_2.b.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.enabledSet) {
                i = 0 + (com.google.protobuf.micro.c_2.a(1) + 1);
            }
            if (this.nameSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.name);
            }
            if (this.descriptionSet) {
                i += com.google.protobuf.micro.c_2.b(3, this.description);
            }
            if (this.tokenSet) {
                i += com.google.protobuf.micro.c_2.b(4, this.token);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private SwitchConfig mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0 reads the boolean through input.e(); 18, 26 and 34 are fields
                    // 2 to 4 in length-delimited form, read through input.f().
                    case 8:
                        setEnabled(input.e());
                        break;
                    case 18:
                        setName(input.f());
                        break;
                    case 26:
                        setDescription(input.f());
                        break;
                    case 34:
                        setToken(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; repeated fields keep the last
         * value read.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setEnabled(input.e());
                        break;
                    case 18:
                        setName(input.f());
                        break;
                    case 26:
                        setDescription(input.f());
                        break;
                    case 34:
                        setToken(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty SwitchConfig, passes the bytes to a(bytes) and casts the result back.
         */
        public static SwitchConfig parseFrom(byte[] bytes) {
            return (SwitchConfig) new SwitchConfig().a(bytes);
        }
    }

    /**
     * Holds title (1), description (2), two long times (3 and 4), a boolean (5) and an int
     * priority (6). The values are public fields, but every flag and setter is private, so only
     * parsed fields are written back out; assigning the public fields changes what the getters
     * return and nothing else.
     */
    public static final class NotificationConfig extends com.google.protobuf.micro.e_2 {
        private boolean titleSet;
        private boolean descriptionSet;
        private boolean startTimeSet;
        private boolean prioritySet;
        private boolean enabledSet;
        private boolean endTimeSet;
        public long endTime;
        public long startTime;
        public String title;
        public boolean enabled;
        public int priority;
        public String description;
        private int cachedSize;

        /**
         * Strings empty, times and priority 0, boolean false, nothing flagged.
         */
        public NotificationConfig() {
            this.title = "";
            this.description = "";
            this.startTime = 0;
            this.endTime = 0;
            this.enabled = false;
            this.priority = 0;
            this.cachedSize = -1;
        }

        private boolean hasDescription() {
            return this.descriptionSet;
        }

        private NotificationConfig setPriority(int priority) {
            this.prioritySet = true;
            this.priority = priority;
            return this;
        }

        private boolean hasTitle() {
            return this.titleSet;
        }

        public final String getTitle() {
            return this.title;
        }

        private NotificationConfig setTitle(String title) {
            this.titleSet = true;
            this.title = title;
            return this;
        }

        /**
         * Returns 0 when field 3 was never parsed, which cannot be told apart from a parsed 0 from
         * outside because hasStartTime is private.
         */
        public final long getStartTime() {
            return this.startTime;
        }

        public final int getPriority() {
            return this.priority;
        }

        private NotificationConfig setStartTime(long startTime) {
            this.startTimeSet = true;
            this.startTime = startTime;
            return this;
        }

        private NotificationConfig setEnabled(boolean enabled) {
            this.enabledSet = true;
            this.enabled = enabled;
            return this;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final String getDescription() {
            return this.description;
        }

        public final long getEndTime() {
            return this.endTime;
        }

        private NotificationConfig setEndTime(long endTime) {
            this.endTimeSet = true;
            this.endTime = endTime;
            return this;
        }

        private boolean hasEnabled() {
            return this.enabledSet;
        }

        private NotificationConfig setDescription(String description) {
            this.descriptionSet = true;
            this.description = description;
            return this;
        }

        private boolean hasStartTime() {
            return this.startTimeSet;
        }

        private boolean hasEndTime() {
            return this.endTimeSet;
        }

        private boolean hasPriority() {
            return this.prioritySet;
        }

        /**
         * Writes fields 1 to 6 in order; the two long times go through the same output.a overload
         * family as the ints, chosen by argument type.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.titleSet) {
                output.a(1, this.title);
            }
            if (this.descriptionSet) {
                output.a(2, this.description);
            }
            if (this.startTimeSet) {
                output.a(3, this.startTime);
            }
            if (this.endTimeSet) {
                output.a(4, this.endTime);
            }
            if (this.enabledSet) {
                output.a(5, this.enabled);
            }
            if (this.prioritySet) {
                output.a(6, this.priority);
            }
        }

        /**
         * Cached total, computed once through b() while cachedSize is negative.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * startTime and endTime use the long overload of c_2.c, priority the int overload, and the
         * boolean adds c_2.a(5) + 1 for its one-byte value.
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.titleSet) {
                i = 0 + com.google.protobuf.micro.c_2.b(1, this.title);
            }
            if (this.descriptionSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.description);
            }
            if (this.startTimeSet) {
                i += com.google.protobuf.micro.c_2.c(3, this.startTime);
            }
            if (this.endTimeSet) {
                i += com.google.protobuf.micro.c_2.c(4, this.endTime);
            }
            if (this.enabledSet) {
                i += com.google.protobuf.micro.c_2.a(5) + 1;
            }
            if (this.prioritySet) {
                i += com.google.protobuf.micro.c_2.c(6, this.priority);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private NotificationConfig mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 and 18 are the two strings, fields 1 and 2, read through input.f().
                    case 10:
                        setTitle(input.f());
                        break;
                    case 18:
                        setDescription(input.f());
                        break;
                    // 24 and 32 are fields 3 and 4 in varint form, read as longs through
                    // input.j(); 40 = 5 << 3 is the boolean and 48 = 6 << 3 is priority.
                    case 24:
                        setStartTime(input.j());
                        break;
                    case 32:
                        setEndTime(input.j());
                        break;
                    case 40:
                        setEnabled(input.e());
                        break;
                    case 48:
                        setPriority(input.i());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; each matched tag raises its
         * private flag through the setter.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setTitle(input.f());
                        break;
                    case 18:
                        setDescription(input.f());
                        break;
                    case 24:
                        setStartTime(input.j());
                        break;
                    case 32:
                        setEndTime(input.j());
                        break;
                    case 40:
                        setEnabled(input.e());
                        break;
                    case 48:
                        setPriority(input.i());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty NotificationConfig, passes the bytes to a(bytes) and casts the result
         * back.
         */
        public static NotificationConfig parseFrom(byte[] bytes) {
            return (NotificationConfig) new NotificationConfig().a(bytes);
        }
    }

    /**
     * A single payload field, number 1. Both the value and its flag are public and it also has
     * public accessors, so callers can drop the payload from the output by clearing payloadSet
     * without touching the value.
     */
    public static final class BytesPayload extends com.google.protobuf.micro.e_2 {
        public com.google.protobuf.micro.a_2 payload;
        public boolean payloadSet;
        private int cachedSize;

        /**
         * Starts from the static a_2.b like Envelope's payload, unflagged, so nothing is written
         * until setPayload runs or the flag is raised.
         */
        public BytesPayload() {
            com.google.protobuf.micro.a_2 emptyBytes;
            emptyBytes = com.google.protobuf.micro.a_2.b;
            this.payload = emptyBytes;
            this.cachedSize = -1;
        }

        public final BytesPayload setPayload(com.google.protobuf.micro.a_2 payload) {
            this.payloadSet = true;
            this.payload = payload;
            return this;
        }

        public final com.google.protobuf.micro.a_2 getPayload() {
            return this.payload;
        }

        public final boolean hasPayload() {
            return this.payloadSet;
        }

        /**
         * Writes field 1 only when payloadSet is true; otherwise the output gets nothing from this
         * message.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.payloadSet) {
                output.a(1, this.payload);
            }
        }

        /**
         * Cached total; stays as computed until b() is called again.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * The total is either 0 or the single term c_2.b(1, payload).
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.payloadSet) {
                i = 0 + com.google.protobuf.micro.c_2.b(1, this.payload);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private BytesPayload mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = 1 << 3 | 2: the payload in length-delimited form, read through
                    // input.g().
                    case 10:
                        setPayload(input.g());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; a repeated field 1 keeps the last
         * payload read.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setPayload(input.g());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds an empty BytesPayload, passes the bytes to a(bytes) and casts the result back.
         */
        public static BytesPayload parseFrom(byte[] bytes) {
            return (BytesPayload) new BytesPayload().a(bytes);
        }
    }

    /**
     * Holds ten fields: int code (1), strings name, alias and url (2 to 4), int level (5), strings
     * icon, summary and footer (6 to 8), an embedded Settings2 (9) and int priority (10). Every
     * setter is public and chainable, while getters and presence checks are private.
     */
    public static final class RichMessage extends com.google.protobuf.micro.e_2 {
        private boolean iconSet;
        private boolean urlSet;
        private String summary;
        private String footer;
        private String icon;
        private boolean nameSet;
        private boolean aliasSet;
        private boolean levelSet;
        private boolean codeSet;
        private String url;
        private boolean summarySet;
        private boolean prioritySet;
        private boolean footerSet;
        private int code;
        private String name;
        private boolean settingsSet;
        private String alias;
        private Settings2 settings;
        private int priority;
        private int level;
        private int cachedSize;

        /**
         * All defaults unflagged; settings starts as null and is only replaced through
         * setSettings.
         */
        public RichMessage() {
            this.code = 0;
            this.name = "";
            this.alias = "";
            this.url = "";
            this.level = 0;
            this.icon = "";
            this.summary = "";
            this.footer = "";
            this.settings = null;
            this.priority = 0;
            this.cachedSize = -1;
        }

        /**
         * The only setter in the file that rejects null, throwing NullPointerException before
         * touching either the flag or the field, so a failed call leaves the message unchanged.
         */
        public final RichMessage setSettings(Settings2 settings) {
            if (settings == null) {
                throw new NullPointerException();
            }
            this.settingsSet = true;
            this.settings = settings;
            return this;
        }

        private boolean hasAlias() {
            return this.aliasSet;
        }

        private boolean hasFooter() {
            return this.footerSet;
        }

        /**
         * code is written and sized through a different helper pair from the other ints; see
         * a(output) and b().
         */
        public final RichMessage setCode(int code) {
            this.codeSet = true;
            this.code = code;
            return this;
        }

        private int getCode() {
            return this.code;
        }

        private boolean hasPriority() {
            return this.prioritySet;
        }

        private boolean hasCode() {
            return this.codeSet;
        }

        private String getFooter() {
            return this.footer;
        }

        public final RichMessage setAlias(String alias) {
            this.aliasSet = true;
            this.alias = alias;
            return this;
        }

        private boolean hasName() {
            return this.nameSet;
        }

        private boolean hasUrl() {
            return this.urlSet;
        }

        public final RichMessage setPriority(int priority) {
            this.prioritySet = true;
            this.priority = priority;
            return this;
        }

        private int getLevel() {
            return this.level;
        }

        private boolean hasLevel() {
            return this.levelSet;
        }

        public final RichMessage setSummary(String summary) {
            this.summarySet = true;
            this.summary = summary;
            return this;
        }

        private String getSummary() {
            return this.summary;
        }

        private int getPriority() {
            return this.priority;
        }

        public final RichMessage setName(String name) {
            this.nameSet = true;
            this.name = name;
            return this;
        }

        public final RichMessage setFooter(String footer) {
            this.footerSet = true;
            this.footer = footer;
            return this;
        }

        public final RichMessage setUrl(String url) {
            this.urlSet = true;
            this.url = url;
            return this;
        }

        private boolean hasSettings() {
            return this.settingsSet;
        }

        private String getIcon() {
            return this.icon;
        }

        public final RichMessage setIcon(String icon) {
            this.iconSet = true;
            this.icon = icon;
            return this;
        }

        private String getName() {
            return this.name;
        }

        private String getAlias() {
            return this.alias;
        }

        private String getUrl() {
            return this.url;
        }

        public final RichMessage setLevel(int level) {
            this.levelSet = true;
            this.level = level;
            return this;
        }

        private Settings2 getSettings() {
            return this.settings;
        }

        private boolean hasSummary() {
            return this.summarySet;
        }

        private boolean hasIcon() {
            return this.iconSet;
        }

        /**
         * Writes fields 1 to 10 in order. code goes through output.b(1, code) while level and
         * priority use output.a; the matching size term in b() is c_2.d(1, code), so these two
         * have to change together.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.codeSet) {
                output.b(1, this.code);
            }
            if (this.nameSet) {
                output.a(2, this.name);
            }
            if (this.aliasSet) {
                output.a(3, this.alias);
            }
            if (this.urlSet) {
                output.a(4, this.url);
            }
            if (this.levelSet) {
                output.a(5, this.level);
            }
            if (this.iconSet) {
                output.a(6, this.icon);
            }
            if (this.summarySet) {
                output.a(7, this.summary);
            }
            if (this.footerSet) {
                output.a(8, this.footer);
            }
            if (this.settingsSet) {
                output.a(9, this.settings);
            }
            if (this.prioritySet) {
                output.a(10, this.priority);
            }
        }

        /**
         * Cached total, computed through b() only while cachedSize is negative.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * Sums one term per flagged field: c_2.d for code, c_2.c for level and priority, c_2.b for
         * the strings and the nested settings. With only name and priority set, the total is
         * c_2.b(2, name) + c_2.c(10, priority).
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.codeSet) {
                i = 0 + com.google.protobuf.micro.c_2.d(1, this.code);
            }
            if (this.nameSet) {
                i += com.google.protobuf.micro.c_2.b(2, this.name);
            }
            if (this.aliasSet) {
                i += com.google.protobuf.micro.c_2.b(3, this.alias);
            }
            if (this.urlSet) {
                i += com.google.protobuf.micro.c_2.b(4, this.url);
            }
            if (this.levelSet) {
                i += com.google.protobuf.micro.c_2.c(5, this.level);
            }
            if (this.iconSet) {
                i += com.google.protobuf.micro.c_2.b(6, this.icon);
            }
            if (this.summarySet) {
                i += com.google.protobuf.micro.c_2.b(7, this.summary);
            }
            if (this.footerSet) {
                i += com.google.protobuf.micro.c_2.b(8, this.footer);
            }
            if (this.settingsSet) {
                i += com.google.protobuf.micro.c_2.b(9, this.settings);
            }
            if (this.prioritySet) {
                i += com.google.protobuf.micro.c_2.c(10, this.priority);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private RichMessage mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0 reads code through input.i(), the same reader the other int
                    // fields use.
                    case 8:
                        setCode(input.i());
                        break;
                    // 18, 26 and 34 are fields 2 to 4 in length-delimited form; 50, 58 and 66
                    // further down are fields 6 to 8.
                    case 18:
                        setName(input.f());
                        break;
                    case 26:
                        setAlias(input.f());
                        break;
                    case 34:
                        setUrl(input.f());
                        break;
                    case 40:
                        setLevel(input.i());
                        break;
                    case 50:
                        setIcon(input.f());
                        break;
                    case 58:
                        setSummary(input.f());
                        break;
                    case 66:
                        setFooter(input.f());
                        break;
                    // 74 = 9 << 3 | 2. A fresh Settings2 per occurrence goes through setSettings,
                    // whose null check never fires here because sett has just been created.
                    case 74:
                        Settings2 sett = new Settings2();
                        input.a(sett);
                        setSettings(sett);
                        break;
                    // 80 = 10 << 3 | 0 reads priority through input.i().
                    case 80:
                        setPriority(input.i());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; each matched tag overwrites
         * through its public setter, so the last occurrence wins.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setCode(input.i());
                        break;
                    case 18:
                        setName(input.f());
                        break;
                    case 26:
                        setAlias(input.f());
                        break;
                    case 34:
                        setUrl(input.f());
                        break;
                    case 40:
                        setLevel(input.i());
                        break;
                    case 50:
                        setIcon(input.f());
                        break;
                    case 58:
                        setSummary(input.f());
                        break;
                    case 66:
                        setFooter(input.f());
                        break;
                    case 74:
                        Settings2 sett = new Settings2();
                        input.a(sett);
                        setSettings(sett);
                        break;
                    case 80:
                        setPriority(input.i());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Holds eleven fields: type (1), a long timestamp (2), title, content, url, imageUrl and extra
     * (3 to 7), channel (8), retryCount (9), ttl (10) and signature (11). It is the only class
     * here with a clear method, and channel is the only field in the file whose default is 1.
     */
    public static final class MessageRecord extends com.google.protobuf.micro.e_2 {
        private boolean imageUrlSet;
        /**
         * Public presence flag for ttl, while setTtl is private, so outside code raises ttl's flag
         * directly after assigning the public ttl field.
         */
        public boolean ttlSet;
        private int channel;
        public int retryCount;
        public int type;
        private boolean channelSet;
        public long timestamp;
        /**
         * extraSet and timestampSet are also public, alongside their public setters, so either
         * route marks those fields present.
         */
        public boolean extraSet;
        private boolean typeSet;
        public String extra;
        public String title;
        private boolean contentSet;
        private boolean retryCountSet;
        public int ttl;
        private boolean urlSet;
        private boolean signatureSet;
        public boolean timestampSet;
        private boolean titleSet;
        public String imageUrl;
        public String content;
        public String url;
        public String signature;
        private int cachedSize;

        public MessageRecord() {
            this.type = 0;
            this.timestamp = 0;
            this.title = "";
            this.content = "";
            this.url = "";
            this.imageUrl = "";
            this.extra = "";
            // getChannel returns 1 until field 8 is parsed, but because channelSet stays false the
            // 1 is neither written by a(output) nor counted by b().
            this.channel = 1;
            this.retryCount = 0;
            this.ttl = 0;
            this.signature = "";
            this.cachedSize = -1;
        }

        private boolean hasChannel() {
            return this.channelSet;
        }

        private MessageRecord setTtl(int ttl) {
            this.ttlSet = true;
            this.ttl = ttl;
            return this;
        }

        private boolean hasType() {
            return this.typeSet;
        }

        public final MessageRecord setType(int type) {
            this.typeSet = true;
            this.type = type;
            return this;
        }

        /**
         * Lowers the flag and restores the empty-string default, so the next write leaves out
         * field 6; like the setters it leaves cachedSize as it is.
         */
        public final MessageRecord clearImageUrl() {
            this.imageUrlSet = false;
            this.imageUrl = "";
            return this;
        }

        public final boolean hasTtl() {
            return this.ttlSet;
        }

        private boolean hasImageUrl() {
            return this.imageUrlSet;
        }

        /**
         * Public setter, while the getter is public too but hasRetryCount is private, so callers
         * cannot check whether retryCount was set.
         */
        public final MessageRecord setRetryCount(int retryCount) {
            this.retryCountSet = true;
            this.retryCount = retryCount;
            return this;
        }

        public final boolean hasExtra() {
            return this.extraSet;
        }

        public final MessageRecord setExtra(String extra) {
            this.extraSet = true;
            this.extra = extra;
            return this;
        }

        private boolean hasContent() {
            return this.contentSet;
        }

        private boolean hasUrl() {
            return this.urlSet;
        }

        private int getChannel() {
            return this.channel;
        }

        public final boolean hasTimestamp() {
            return this.timestampSet;
        }

        private MessageRecord setChannel(int channel) {
            this.channelSet = true;
            this.channel = channel;
            return this;
        }

        public final MessageRecord setTimestamp(long timestamp) {
            this.timestampSet = true;
            this.timestamp = timestamp;
            return this;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getSignature() {
            return this.signature;
        }

        private MessageRecord setSignature(String signature) {
            this.signatureSet = true;
            this.signature = signature;
            return this;
        }

        public final String getExtra() {
            return this.extra;
        }

        public final int getType() {
            return this.type;
        }

        private boolean hasTitle() {
            return this.titleSet;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }

        public final int getTtl() {
            return this.ttl;
        }

        private boolean hasRetryCount() {
            return this.retryCountSet;
        }

        public final int getRetryCount() {
            return this.retryCount;
        }

        private boolean hasSignature() {
            return this.signatureSet;
        }

        public final MessageRecord setUrl(String url) {
            this.urlSet = true;
            this.url = url;
            return this;
        }

        public final String getContent() {
            return this.content;
        }

        public final MessageRecord setImageUrl(String imageUrl) {
            this.imageUrlSet = true;
            this.imageUrl = imageUrl;
            return this;
        }

        public final String getTitle() {
            return this.title;
        }

        public final MessageRecord setContent(String content) {
            this.contentSet = true;
            this.content = content;
            return this;
        }

        public final String getImageUrl() {
            return this.imageUrl;
        }

        public final MessageRecord setTitle(String title) {
            this.titleSet = true;
            this.title = title;
            return this;
        }

        /**
         * Writes fields 1 through 11 in order; timestamp is the only field here written in two
         * calls instead of one.
         */
        @Override
        public final void a(com.google.protobuf.micro.c_2 output) throws IOException {
            if (this.typeSet) {
                output.a(1, this.type);
            }
            if (this.timestampSet) {
                // field 2 is written as its tag followed by the raw value
                long timestamp = this.timestamp;
                // The arguments 2 and 0 match the tag the parse loop expects for this field: 2 <<
                // 3 | 0 = 16.
                output.e(2, 0);
                output.a(timestamp);
            }
            if (this.titleSet) {
                output.a(3, this.title);
            }
            if (this.contentSet) {
                output.a(4, this.content);
            }
            if (this.urlSet) {
                output.a(5, this.url);
            }
            if (this.imageUrlSet) {
                output.a(6, this.imageUrl);
            }
            if (this.extraSet) {
                output.a(7, this.extra);
            }
            if (this.channelSet) {
                output.a(8, this.channel);
            }
            if (this.retryCountSet) {
                output.a(9, this.retryCount);
            }
            if (this.ttlSet) {
                output.a(10, this.ttl);
            }
            if (this.signatureSet) {
                output.a(11, this.signature);
            }
        }

        /**
         * Cached total; a() calls b() only while cachedSize is negative.
         */
        @Override
        public final int a() {
            if (this.cachedSize < 0) {
                b();
            }
            return this.cachedSize;
        }

        /**
         * The timestamp term is c_2.d(2, timestamp), not the c helper used for
         * NotificationConfig's long times; it must stay consistent with the two-call write in
         * a(output).
         */
        @Override
        public final int b() {
            int i = 0;
            if (this.typeSet) {
                i = 0 + com.google.protobuf.micro.c_2.c(1, this.type);
            }
            if (this.timestampSet) {
                i += com.google.protobuf.micro.c_2.d(2, this.timestamp);
            }
            if (this.titleSet) {
                i += com.google.protobuf.micro.c_2.b(3, this.title);
            }
            if (this.contentSet) {
                i += com.google.protobuf.micro.c_2.b(4, this.content);
            }
            if (this.urlSet) {
                i += com.google.protobuf.micro.c_2.b(5, this.url);
            }
            if (this.imageUrlSet) {
                i += com.google.protobuf.micro.c_2.b(6, this.imageUrl);
            }
            if (this.extraSet) {
                i += com.google.protobuf.micro.c_2.b(7, this.extra);
            }
            if (this.channelSet) {
                i += com.google.protobuf.micro.c_2.c(8, this.channel);
            }
            if (this.retryCountSet) {
                i += com.google.protobuf.micro.c_2.c(9, this.retryCount);
            }
            if (this.ttlSet) {
                i += com.google.protobuf.micro.c_2.c(10, this.ttl);
            }
            if (this.signatureSet) {
                i += com.google.protobuf.micro.c_2.b(11, this.signature);
            }
            this.cachedSize = i;
            return i;
        }

        /**
         * Same dispatch as a(input) below.
         */
        private MessageRecord mergeFromInternal(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = 1 << 3 | 0 reads type through input.i().
                    case 8:
                        setType(input.i());
                        break;
                    // 16 = 2 << 3 | 0 reads the timestamp as a long through input.j().
                    case 16:
                        setTimestamp(input.j());
                        break;
                    // 26 through 58 in steps of 8 are fields 3 to 7, all length-delimited strings
                    // read through input.f().
                    case 26:
                        setTitle(input.f());
                        break;
                    case 34:
                        setContent(input.f());
                        break;
                    case 42:
                        setUrl(input.f());
                        break;
                    case 50:
                        setImageUrl(input.f());
                        break;
                    case 58:
                        setExtra(input.f());
                        break;
                    // 64, 72 and 80 are fields 8, 9 and 10 in varint form; 90 = 11 << 3 | 2 is the
                    // signature string.
                    case 64:
                        setChannel(input.i());
                        break;
                    case 72:
                        setRetryCount(input.i());
                        break;
                    case 80:
                        setTtl(input.i());
                        break;
                    case 90:
                        setSignature(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Reads until tag 0 or until input.b(tag) returns false; each matched tag overwrites the
         * field and raises its flag, and a parsed channel replaces the default of 1.
         */
        @Override
        public final com.google.protobuf.micro.e_2 a(com.google.protobuf.micro.b_2 input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setType(input.i());
                        break;
                    case 16:
                        setTimestamp(input.j());
                        break;
                    case 26:
                        setTitle(input.f());
                        break;
                    case 34:
                        setContent(input.f());
                        break;
                    case 42:
                        setUrl(input.f());
                        break;
                    case 50:
                        setImageUrl(input.f());
                        break;
                    case 58:
                        setExtra(input.f());
                        break;
                    case 64:
                        setChannel(input.i());
                        break;
                    case 72:
                        setRetryCount(input.i());
                        break;
                    case 80:
                        setTtl(input.i());
                        break;
                    case 90:
                        setSignature(input.f());
                        break;
                    default:
                        if (!input.b(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
