// Replacement for the data-binding runtime, written for this project: binds hand-written binding classes.
package androidx.databinding;

/** The app-level mapper: joins the app's own mapper (and through it, its dependencies). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.ixneno.music.editor.DataBinderMapperImpl());
    }
}
