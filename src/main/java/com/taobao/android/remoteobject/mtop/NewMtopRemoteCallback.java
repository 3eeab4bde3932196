/*
 * Parses an MTOP JSON response string into MtopBaseReturn<T>, where T is either set explicitly
 * through setType or read from the type argument that a concrete subclass gives
 * NewMtopRemoteCallback. onStringReturn builds the target type and parses under a lock on a shared
 * fastjson ParserConfig. Parse errors go to onFailed; on success it calls processSessionInvalid
 * and then onMtopReturn, which hands the typed result to the subclass's onNewMtopReturn.
 * NewMtopParameterizedType supplies the MtopBaseReturn<T> type when T comes from the subclass.
 */
package com.taobao.android.remoteobject.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.android.remoteobject.core.RemoteContext;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class NewMtopRemoteCallback<T> extends MtopRemoteCallback {

    private static final ParserConfig PARSER_CONFIG = new ParserConfig();

    /**
     * When set, this is used as the whole target type and the reflection in onStringReturn is
     * skipped; the parse result is cast to MtopBaseReturn, so a type with another raw class ends
     * in onFailed.
     */
    private ParameterizedType type;

    public void setType(final ParameterizedType type) {
        this.type = type;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onStringReturn(final RemoteContext context, final Map<String, Object> extra,
            final String data) {
        // The empty anonymous subclass lets getGenericSuperclass() yield the parameterized
        // MtopBaseReturn<T>, whose raw and owner type the wrapper reuses; a successful parse
        // replaces it.
        MtopBaseReturn<T> baseReturn = new MtopBaseReturn<T>() {
        };

        try {
            ParameterizedType parameterizedType;
            if (type != null) {
                parameterizedType = type;
            } else {
                // resolve T from the subclass and wrap it into MtopBaseReturn<T>
                final ParameterizedType retType = (ParameterizedType) getClass().getGenericSuperclass();
                // The cast only works when the runtime class directly extends
                // NewMtopRemoteCallback with a type argument, and any ClassCastException goes to
                // onFailed. Example: for FooCallback extends NewMtopRemoteCallback<Foo>, dataType
                // is Foo and the built type reads as MtopBaseReturn<Foo>.
                final Type[] actualTypeArguments = retType.getActualTypeArguments();
                final Type dataType = actualTypeArguments[0];
                final ParameterizedType baseType = (ParameterizedType) baseReturn.getClass().getGenericSuperclass();
                parameterizedType = new NewMtopParameterizedType(baseType, dataType);
            }
            // PARSER_CONFIG is static, so this lock serializes parsing across all instances;
            // parsing starts with no deserializer registered for MtopBaseReturn in this config,
            // and whatever a parse registers is dropped again in finally.
            synchronized (PARSER_CONFIG) {
                PARSER_CONFIG.putDeserializer(MtopBaseReturn.class, null);
                baseReturn = (MtopBaseReturn<T>) JSON
                        .parseObject(data, parameterizedType, PARSER_CONFIG, JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
            }
        } catch (final Exception e) {
            // Type resolution and parse failures end here; the finally block still runs before the
            // return, and the session check and onMtopReturn are skipped.
            this.onFailed(context, extra, e);
            return;
        } finally {
            synchronized (PARSER_CONFIG) {
                PARSER_CONFIG.putDeserializer(MtopBaseReturn.class, null);
            }
        }
        // Session handling runs before the result reaches the subclass.
        this.processSessionInvalid(context, baseReturn);
        this.onMtopReturn(context, extra, baseReturn);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onMtopReturn(final RemoteContext context, final Map<String, Object> extra,
            final MtopBaseReturn baseReturn) {
        // The raw MtopBaseReturn is passed on unchecked as MtopBaseReturn<T>, which is why the
        // warnings are suppressed.
        this.onNewMtopReturn(context, extra, baseReturn);
    }

    @SuppressWarnings("rawtypes")
    public abstract void onNewMtopReturn(final RemoteContext context, final Map<String, Object> extra,
            final MtopBaseReturn<T> baseReturn);

    /**
     * ParameterizedType that keeps the raw and owner type of an existing type but replaces its
     * arguments with one given type; for example, MtopBaseReturn<T> combined with Foo becomes
     * MtopBaseReturn<Foo>.
     */
    public static class NewMtopParameterizedType implements ParameterizedType {

        private ParameterizedType ori;
        private Type sub;

        public NewMtopParameterizedType(final ParameterizedType ori, final Type sub) {
            this.ori = ori;
            this.sub = sub;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[] { this.sub };
        }

        @Override
        public Type getRawType() {
            return this.ori.getRawType();
        }

        @Override
        public Type getOwnerType() {
            return this.ori.getOwnerType();
        }

    }
}
