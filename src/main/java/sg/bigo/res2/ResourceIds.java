/*
 * Holds resource ID integer constants, grouped by resource type in nested holder classes.
 */
package sg.bigo.res2;

/**
 * resources.arsc里面属性值的ID的封装类
 */
public final class ResourceIds {

    private ResourceIds() {}

    public static final class BoolRes{
        public static final int md_is_tablet = 0x7f050005;
        private BoolRes(){}
    }
}
