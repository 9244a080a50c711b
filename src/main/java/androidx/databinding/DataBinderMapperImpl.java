/*
 * Registers the app module's generated binding mapper with the merged mapper that data binding
 * looks bindings up through.
 */
package androidx.databinding;

/** The app-level mapper that DataBindingUtil instantiates; generated per app by the databinding compiler. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.baijiayun.ayaya.DataBinderMapperImpl());
    }
}
