// Stand-in for the data binding compiler's generated androidx.databinding.DataBinderMapperImpl: the app's root mapper set (com.drarario.daily.AppDataBinderMapper and its dependencies).
package androidx.databinding;

import android.util.Log;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String APP_MAPPER = "com.drarario.daily.AppDataBinderMapper";

    DataBinderMapperImpl() {
        // Looked up by name so the runtime does not depend on the app's generated classes at
        // compile time.
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e("DataBinderMapperImpl", "no app binder mapper " + APP_MAPPER, e);
        }
    }
}
